/*
 * When the media panel closes, focus goes back to the composer's text entry so typing can
 * continue.
 */
package app.web;

import com.talritro.TextStatusComposerActivity;

public class MediaPanelStateListener {
    private final TextStatusComposerActivity activity;

    public MediaPanelStateListener(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    public void onClosed() {
        activity.entry.requestFocus();
    }
}
