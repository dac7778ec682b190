/*
 * Callback that receives a clicked position and that item's data object.
 */
package com.bratalix.plamreading.publics;

/**
 * 条目点击监听
 */

public interface OnItemClickListener {
    void item(int pos, Object data);
}
