/*
 * Small helpers for the status composer: how the send button looks, announcing text to
 * accessibility services, the label for who can see a status, and whether the typed text may be
 * sent.
 */
package app.web.ui.compose;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.talritro.R;

import app.web.core.StatusRecipients;
import app.web.core.locale.LocaleResources;
import app.web.data.PrivacySettings;

public class ComposerUtils {
    /**
     * Whether the button can be pressed and whether it looks active are set apart, so a button can
     * be enabled but dimmed.
     */
    public static void setSendButtonState(ImageButton button, boolean active, boolean enabled) {
        button.setEnabled(enabled);
        // An inactive button is drawn at 40% opacity.
        button.setAlpha(active ? 1.0f : 0.4f);
    }

    public static void announce(Activity activity, StatusRecipients recipients, String text) {
        // Screen readers speak the text through the window's root view.
        activity.getWindow().getDecorView().announceForAccessibility(text);
    }

    public static String getPrivacyText(PrivacySettings privacySettings, LocaleResources locale) {
        // Any distribution value other than the two listed falls back to the plain contacts label.
        switch (privacySettings.getStatusDistribution()) {
            case PrivacySettings.STATUS_CONTACTS_EXCEPT:
                return locale.getString(R.string.status_privacy_contacts_except);
            case PrivacySettings.STATUS_ONLY_SHARE_WITH:
                return locale.getString(R.string.status_privacy_only_share_with);
            default:
                return locale.getString(R.string.status_privacy_contacts);
        }
    }

    public static boolean isValidText(Context context, StatusRecipients recipients, String text) {
        // Text that is only whitespace counts as empty, so "   " is not valid.
        return TextUtils.getTrimmedLength(text) > 0;
    }
}
