package app.web.text;

import android.text.TextUtils;

import app.web.store.Contact;

public class StringResolver {
    private static final StringResolver instance = new StringResolver();

    public static StringResolver getInstance() {
        return instance;
    }

    public String getDisplayName(Contact contact) {
        if (!TextUtils.isEmpty(contact.name)) {
            return contact.name;
        }
        return "+" + contact.jid.user;
    }

    public String getShortName(Contact contact) {
        if (!TextUtils.isEmpty(contact.name)) {
            return contact.name.trim().split("\\s+")[0];
        }
        return getDisplayName(contact);
    }
}
