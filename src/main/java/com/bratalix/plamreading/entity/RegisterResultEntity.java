/*
 * Response type with nothing beyond BaseEntity's own members.
 */
package com.bratalix.plamreading.entity;

public class RegisterResultEntity extends BaseEntity {
}
