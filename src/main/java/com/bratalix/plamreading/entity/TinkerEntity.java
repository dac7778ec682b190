/*
 * An empty class that, unlike the response types beside it, extends nothing.
 */
package com.bratalix.plamreading.entity;

public class TinkerEntity {
}
