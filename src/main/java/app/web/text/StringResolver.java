package app.web.text;

import android.text.TextUtils;

import app.web.store.Contact;

public class StringResolver {
    private static final StringResolver instance = new StringResolver();

    public static StringResolver getInstance() {
        return instance;
    }

    /** The contact's name, else the given fallback (for a contact the store does not know, too). */
    public String getDisplayName(Contact contact, String fallback) {
        return contact != null && !TextUtils.isEmpty(contact.name) ? contact.name : fallback;
    }
}
