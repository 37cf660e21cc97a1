/*
 * Declares the callback that receives the emoji a user picks.
 */
package com.talritro;

public class EmojiPicker {
    public interface Listener {
        void onEmojiPicked(String emoji);
    }
}
