/*
 * Sends the status when the keyboard's send action fires and returns true, so the editor does
 * nothing more. Every other action returns false and keeps its default handling.
 */
package app.web;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talritro.TextStatusComposerActivity;

public class EditorActionListener implements TextView.OnEditorActionListener {
    private final TextStatusComposerActivity activity;

    public EditorActionListener(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.sendStatus();
            return true;
        }
        return false;
    }
}
