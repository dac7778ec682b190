package com.bratalix.plamreading.entity;

/**
 * Adds nothing to BaseEntity, so only status, code and msg can be read through it.
 */
public class BookCaseMassageEntity extends BaseEntity {
}
