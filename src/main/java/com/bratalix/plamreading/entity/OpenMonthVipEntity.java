/*
 * Declares a response type that adds no fields of its own to BaseEntity.
 */
package com.bratalix.plamreading.entity;

public class OpenMonthVipEntity extends BaseEntity {
}
