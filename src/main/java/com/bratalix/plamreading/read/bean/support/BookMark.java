/*
 * Serializable bookmark: title, description defaulting to empty, chapter, and start and end
 * positions.
 */
package com.bratalix.plamreading.read.bean.support;

import java.io.Serializable;

public class BookMark implements Serializable{
    public String title;
    public String desc = "";
    public int chapter;
    public int startPos;
    public int endPos;
}
