/*
 * Fills a link preview view from the given values. The title goes in as given. The description row
 * hides when there is no text. An invite link shows a localized label in place of its URL, and a
 * missing bitmap falls back to a stock drawable.
 */
package app.web.preview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritro.R;

import app.web.core.locale.LocaleResources;

public class LinkPreviewBinder {
    public static void bind(View view, String title, String description, String url, Bitmap thumbnail, boolean inviteLink,
                            boolean compact, String siteName, int previewType, LocaleResources locale, boolean incoming) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView descriptionView = view.findViewById(R.id.description);
        descriptionView.setText(description);
        descriptionView.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.url)).setText(inviteLink ? locale.getString(R.string.group_invite_link) : url);
        ImageView thumb = view.findViewById(R.id.thumb);
        if (thumbnail != null) {
            thumb.setImageBitmap(thumbnail);
        } else {
            thumb.setImageResource(R.drawable.link_preview_thumb);
        }
    }
}
