/*
 * Asks the user to confirm their first status, showing who will see it according to the current
 * privacy setting. Confirming marks the first status as confirmed and then calls the host
 * activity's onFirstStatusConfirmed. Cancel just dismisses. The host activity must implement
 * Listener, because the click handler casts it.
 */
package com.talritro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import app.web.core.locale.LocaleResources;
import app.web.data.PrivacySettings;
import app.web.ui.compose.ComposerUtils;

public class FirstStatusConfirmationDialogFragment extends DialogFragment {
    public interface Listener {
        void onFirstStatusConfirmed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PrivacySettings privacySettings = PrivacySettings.getInstance();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.first_status_confirmation_title)
                .setMessage(ComposerUtils.getPrivacyText(privacySettings, LocaleResources.getInstance()))
                .setPositiveButton(R.string.first_status_confirm, (dialog, which) -> {
                    // The flag is saved before the activity is told, so a status sent in the
                    // callback already sees it set; a host that is not a Listener throws
                    // ClassCastException.
                    privacySettings.setFirstStatusConfirmed();
                    ((Listener) getActivity()).onFirstStatusConfirmed();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
