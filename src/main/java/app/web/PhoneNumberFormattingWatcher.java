package app.web;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

import com.talritro.AddContactActivity;

/**
 * Formats the typed number as the country writes it, then looks the number up again.
 */
public class PhoneNumberFormattingWatcher extends PhoneNumberFormattingTextWatcher {
    private final AddContactActivity activity;

    public PhoneNumberFormattingWatcher(AddContactActivity activity, String countryIso) {
        super(countryIso);
        this.activity = activity;
    }

    @Override
    public synchronized void afterTextChanged(Editable text) {
        super.afterTextChanged(text);
        AddContactActivity.refreshContactStatus(activity);
    }
}
