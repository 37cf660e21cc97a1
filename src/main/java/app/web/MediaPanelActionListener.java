package app.web;

import com.talritro.TextStatusComposerActivity;

public class MediaPanelActionListener {
    private final TextStatusComposerActivity activity;

    public MediaPanelActionListener(TextStatusComposerActivity activity) {
        this.activity = activity;
    }
}
