/*
 * The result is a list of the shared TopicBean items, read through getResult.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

/**
 * The topics list (channel/special.php).
 */
public class SpecialTopicEntity extends BaseEntity {
    private List<TopicBean> result;

    public List<TopicBean> getResult() {
        return result;
    }
}
