/*
 * Single-method callback that passes a String to its implementer.
 */
package com.bratalix.plamreading.publics;

public interface EmojiListener {
    void StringByEmoji(String str);
}
