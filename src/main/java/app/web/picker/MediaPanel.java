/*
 * Treats the GIF search, the emoji search and the emoji popup as one panel. It counts as open when
 * any of the three is visible. Closing hides both search containers, dismisses the popup and tells
 * the state listener.
 */
package app.web.picker;

import android.app.Activity;
import android.view.View;

import com.talritro.emoji.search.EmojiSearchContainer;
import com.talritro.gif_search.GifSearchContainer;

import app.web.MediaPanelActionListener;
import app.web.MediaPanelStateListener;
import app.web.common.JidResolver;

public class MediaPanel {
    private final GifSearchContainer gifSearchContainer;
    private final EmojiSearchContainer emojiSearchContainer;
    private final EmojiPopup emojiPopup;
    public MediaPanelStateListener stateListener;
    public MediaPanelActionListener actionListener;

    public MediaPanel(GifSearchContainer gifSearchContainer, EmojiSearchContainer emojiSearchContainer, EmojiPopup emojiPopup,
                      Activity activity, JidResolver jidResolver) {
        this.gifSearchContainer = gifSearchContainer;
        this.emojiSearchContainer = emojiSearchContainer;
        this.emojiPopup = emojiPopup;
    }

    public boolean isOpen() {
        return emojiPopup.isShowing() || gifSearchContainer.getVisibility() == View.VISIBLE
                || emojiSearchContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * None of these steps checks whether anything was open first, so the state listener is
     * notified even when everything was already closed.
     */
    public void close(boolean animate) {
        gifSearchContainer.setVisibility(View.GONE);
        emojiSearchContainer.setVisibility(View.GONE);
        emojiPopup.dismiss();
        if (stateListener != null) {
            stateListener.onClosed();
        }
    }

    /**
     * Returns true only when something was open and has just been closed, which tells the caller
     * the back press was consumed.
     */
    public boolean handleBackPressed() {
        if (!isOpen()) {
            return false;
        }
        close(false);
        return true;
    }
}
