/*
 * Toggles an emoji grid inside the given popup layout. The emoji button calls show or dismiss
 * depending on whether a panel exists. show hides the keyboard and adds a new grid built from the
 * shared emoji list, and tapping a cell passes that emoji to the listener. The panel field is the
 * only open/closed state: dismiss removes the grid and notifies the dismiss listener, while
 * destroy removes it without notifying.
 */
package app.web.picker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talritro.EmojiPicker;
import com.talritro.EmojiPopupLayout;
import com.talritro.MentionableEntry;

import app.web.AppServices;
import app.web.ContactManager;
import app.web.EmojiPopupDismissListener;
import app.web.FeatureFlags;
import app.web.MediaServices;
import app.web.ScreenInfo;
import app.web.SystemServices;
import app.web.common.FontResources;
import app.web.common.JidResolver;
import app.web.core.StatusRecipients;
import app.web.core.locale.LocaleResources;
import app.web.data.AppClock;
import app.web.data.NetworkUtils;
import app.web.data.StaticResources;
import app.web.link.LinkInfoFetcher;
import app.web.store.ContactStore;
import app.web.user.UserResolver;
import app.web.util.TaskQueue;

/**
 * The emoji panel: the emoji button opens it at the bottom of the screen's layout in place of the
 * keyboard, and a picked emoji goes to the listener.
 */
public class EmojiPopup {
    private final Activity activity;
    private final EmojiLoader emojiLoader;
    private final EmojiRegistry emojiRegistry;
    private final EmojiPopupLayout layout;
    private final MentionableEntry entry;
    private EmojiPicker.Listener emojiListener;
    private EmojiPopupDismissListener dismissListener;
    private GridView panel;

    public EmojiPopup(Activity activity, ContactStore contactStore, AppServices appServices, TaskQueue taskQueue,
                      MessageQueue messageQueue, MentionsHelper mentionsHelper, ContactManager contactManager,
                      JidResolver jidResolver, FeatureFlags featureFlags, EmojiLoader emojiLoader,
                      MediaServices mediaServices, EmojiRegistry emojiRegistry, FontResources fontResources,
                      LinkInfoFetcher linkInfoFetcher, StatusRecipients statusRecipients, LocaleResources locale,
                      NetworkUtils networkUtils, AppClock clock, StatusUploader statusUploader,
                      StaticResources staticResources, SystemServices systemServices, UserResolver userResolver,
                      EmojiPopupLayout layout, ImageButton button, MentionableEntry entry,
                      View gifButton, View stickerButton, View searchButton) {
        this.activity = activity;
        this.emojiLoader = emojiLoader;
        this.emojiRegistry = emojiRegistry;
        this.layout = layout;
        this.entry = entry;
        button.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            } else {
                show();
            }
        });
    }

    public void setEmojiListener(EmojiPicker.Listener listener) {
        emojiListener = listener;
    }

    public void setOnDismissListener(EmojiPopupDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The popup is open exactly while panel is non-null. dismiss and destroy both set it back to
     * null.
     */
    public boolean isShowing() {
        return panel != null;
    }

    public void show() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, so the panel takes its place instead of sharing the screen
        // with it.
        manager.hideSoftInputFromWindow(entry.getWindowToken(), 0);
        panel = new GridView(activity);
        panel.setNumColumns(GridView.AUTO_FIT);
        // The column width is 48 dp converted to pixels, for example 144 px at density 3.0.
        // AUTO_FIT lays out as many columns of that width as the grid's width allows.
        panel.setColumnWidth((int) (48 * ScreenInfo.current.density));
        panel.setBackgroundColor(0xFFF0F0F0);
        panel.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojiRegistry.emojis.size();
            }

            @Override
            public String getItem(int position) {
                return emojiRegistry.emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each getView call makes a new TextView through the loader, and convertView is
                // not reused.
                return emojiLoader.load(activity, getItem(position));
            }
        });
        // emojiListener must be set before the first tap, because it is called without a null
        // check.
        panel.setOnItemClickListener((parent, view, position, id) -> emojiListener.onEmojiPicked(emojiRegistry.emojis.get(position)));
        // The grid is full width and 240 dp high, for example 720 px at density 3.0.
        layout.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * ScreenInfo.current.density)));
    }

    public void dismiss() {
        // Returns early when already closed, so the dismiss listener fires only for an actual
        // close.
        if (panel == null) {
            return;
        }
        layout.removeView(panel);
        panel = null;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Unlike dismiss, this does not notify the dismiss listener.
     */
    public void destroy() {
        if (panel != null) {
            layout.removeView(panel);
            panel = null;
        }
    }
}
