/*
 * Base bean adding a serializable boolean ok flag to BaseEntity.
 */
package com.bratalix.plamreading.read.bean.base;

import com.bratalix.plamreading.entity.BaseEntity;

import java.io.Serializable;

public class Base extends BaseEntity implements Serializable {

    public boolean ok;
}
