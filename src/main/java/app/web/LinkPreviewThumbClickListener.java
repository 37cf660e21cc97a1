/*
 * Opens the composer's link preview in whatever app handles viewing its address when the thumbnail
 * is tapped. The activity's preview is read on each click, so a preview cleared before the tap
 * means nothing opens.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talritro.TextStatusComposerActivity;
import com.whatsapp.util.Log;

public class LinkPreviewThumbClickListener implements View.OnClickListener {
    private final TextStatusComposerActivity activity;

    public LinkPreviewThumbClickListener(TextStatusComposerActivity activity, View thumbView) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.linkPreviewInfo == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.linkPreviewInfo.url)));
        } catch (ActivityNotFoundException e) {
            // With no app able to view the address, the tap only logs a warning and does nothing
            // else.
            Log.w("textstatus/preview no viewer", e);
        }
    }
}
