/*
 * Inserts a picked emoji into the status composer's text entry, replacing any selected text.
 */
package app.web;

import android.text.Editable;

import com.talritro.EmojiPicker;
import com.talritro.TextStatusComposerActivity;

public class TextStatusEmojiListener implements EmojiPicker.Listener {
    private final TextStatusComposerActivity activity;

    public TextStatusEmojiListener(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmojiPicked(String emoji) {
        Editable text = activity.entry.getText();
        // Negative selection bounds, as with no cursor, become 0, and min and max order a
        // backwards selection, so 7 to 3 replaces characters 3 to 7.
        int start = Math.max(activity.entry.getSelectionStart(), 0);
        int end = Math.max(activity.entry.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
