package com.bratalix.plamreading.entity;

/**
 * The same class_list.php answer as ClassEntity, read by PersonalLikeTypesActivity.
 */
public class ClassListEntity extends ClassEntity {
}
