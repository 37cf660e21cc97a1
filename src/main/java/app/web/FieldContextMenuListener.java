/*
 * Takes over paste in the code or number field. When the clipboard's first item, trimmed, starts
 * with "+" and parses as an international number, its calling code goes into the code field and
 * its national number into the number field. Returning true stops the normal paste; every other
 * case returns false, and the field pastes as usual.
 */
package app.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.talritro.AddContactActivity;
import com.talritro.WaEditText;

/**
 * Pasting a whole international number into the code or number field splits it between the two.
 */
public class FieldContextMenuListener implements WaEditText.OnContextMenuListener {
    private final AddContactActivity activity;

    public FieldContextMenuListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTextContextMenuItem(WaEditText field, int id) {
        if (id != android.R.id.paste) {
            return false;
        }
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return false;
        }
        String text = clip.getItemAt(0).coerceToText(activity).toString().trim();
        if (!text.startsWith("+")) {
            return false;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // With no default region, the parser relies on the leading "+". For example, "+1 650
            // 555 0100" gives code 1 and national number 6505550100.
            Phonenumber.PhoneNumber number = util.parse(text, null);
            activity.phoneCodeField.setText(Integer.toString(number.getCountryCode()));
            activity.phoneField.setText(util.getNationalSignificantNumber(number));
            return true;
        } catch (NumberParseException e) {
            return false;
        }
    }
}
