/*
 * Holds one topic: id, title, intro and tag strings plus three image strings, pic1 to pic3.
 * SpecialTopicEntity uses it as its list item type, so field changes here affect that response
 * too.
 */
package com.bratalix.plamreading.entity;

public class TopicBean {
    private String id;
    private String title;
    private String intro;
    private String tag;
    private String pic1;
    private String pic2;
    private String pic3;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getTag() {
        return tag;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }
}
