package app.web.text;

import android.text.TextUtils;

import com.talritro.App;
import com.talritro.R;

import app.web.ContactRegistry;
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

    /** "You" for this phone, else the contact's name, else its number; a jid with no contact is unknown. */
    public String getDisplayName(Contact contact) {
        if (contact == null) {
            return App.getInstance().getString(R.string.unknown);
        }
        if (ContactRegistry.getInstance().isMe(contact.jid)) {
            return App.getInstance().getString(R.string.you);
        }
        if (!TextUtils.isEmpty(contact.name)) {
            return contact.name;
        }
        return "+" + contact.jid.user;
    }

    public String getShortName(Contact contact) {
        if (contact != null && !TextUtils.isEmpty(contact.name)) {
            return contact.name.trim().split("\\s+")[0];
        }
        return getDisplayName(contact);
    }
}
