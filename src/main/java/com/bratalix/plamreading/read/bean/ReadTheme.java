/*
 * Bean holding one integer value for the reading theme.
 */
package com.bratalix.plamreading.read.bean;

public class ReadTheme {

    public int theme;
}
