/*
 * Reacts to each edit of the status text. It enables the send button when the text has non-blank
 * content, then looks for a link. Only when that link differs from activity.previewUrl does it
 * clear the preview or start a fetch, whose result comes back on the main handler to
 * onLinkPreviewLoaded.
 */
package app.web;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talritro.TextStatusComposerActivity;

import app.web.ui.compose.ComposerUtils;
import app.web.util.LinkFinder;

public class TextStatusTextWatcher implements TextWatcher {
    private final TextStatusComposerActivity activity;

    public TextStatusTextWatcher(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = TextUtils.getTrimmedLength(s) > 0;
        ComposerUtils.setSendButtonState(activity.sendButton, hasText, hasText);
        String link = LinkFinder.find(s.toString());
        // An unchanged link returns here, so typing that leaves the same link in place does not
        // fetch it again.
        if (TextUtils.equals(link, activity.previewUrl)) {
            return;
        }
        activity.previewUrl = link;
        if (link == null) {
            activity.onLinkPreviewLoaded(null);
        } else {
            activity.linkInfoFetcher.fetch(link, activity.mainHandler, activity::onLinkPreviewLoaded);
        }
    }
}
