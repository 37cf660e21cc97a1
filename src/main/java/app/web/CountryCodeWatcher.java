package app.web;

import android.text.Editable;
import android.text.TextWatcher;

import com.talritro.AddContactActivity;

import app.web.util.CountryUtils;

/**
 * Shows the country of the typed calling code, formats the number for it and looks the number up again.
 */
public class CountryCodeWatcher implements TextWatcher {
    private final AddContactActivity activity;

    public CountryCodeWatcher(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        String code = text.toString().trim();
        // A picked country keeps its own ISO code when several countries share the calling code.
        if (!code.equals(activity.countryCode) || activity.countryIso == null) {
            activity.countryCode = code;
            String iso = CountryUtils.getIsoCode(code, "");
            if ("ZZ".equals(iso)) {
                activity.countryIso = null;
                activity.countryNameView.setText("");
            } else {
                activity.countryIso = iso;
                activity.countryNameView.setText(activity.countryUtils.getCountryName(activity.stringLoader, iso));
                activity.applyCountryFormatter(iso);
            }
        }
        AddContactActivity.refreshContactStatus(activity);
    }
}
