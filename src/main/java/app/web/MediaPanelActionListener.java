/*
 * Listener object for the text status composer's media panel; it keeps no state.
 */
package app.web;

import com.talritro.TextStatusComposerActivity;

public class MediaPanelActionListener {
    public MediaPanelActionListener(TextStatusComposerActivity activity) {
    }
}
