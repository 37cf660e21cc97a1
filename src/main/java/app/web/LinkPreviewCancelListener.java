/*
 * Clears the activity's stored preview before hiding the preview view, so no preview is kept once
 * the view is gone.
 */
package app.web;

import android.view.View;

import com.talritro.TextStatusComposerActivity;

public class LinkPreviewCancelListener implements View.OnClickListener {
    private final TextStatusComposerActivity activity;

    public LinkPreviewCancelListener(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.linkPreviewInfo = null;
        activity.hideLinkPreview();
    }
}
