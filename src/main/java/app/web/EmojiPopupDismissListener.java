/*
 * onDismiss switches the window to keep the soft keyboard shown and then opens the keyboard on the
 * entry field, so typing can resume at once.
 */
package app.web;

import android.view.WindowManager;

import com.talritro.TextStatusComposerActivity;

public class EmojiPopupDismissListener {
    private final TextStatusComposerActivity activity;

    public EmojiPopupDismissListener(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        activity.entry.showKeyboard(true);
    }
}
