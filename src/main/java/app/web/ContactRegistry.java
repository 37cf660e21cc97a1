package app.web;

import app.core.config.AppPreferences;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.store.Contact;

/**
 * Who this phone is: its own jid (saved at registration as "my_jid") and contact.
 */
public class ContactRegistry {
    private static ContactRegistry instance;

    public volatile UserJid meJid;
    public volatile Contact meContact;

    public ContactRegistry(UserJid meJid) {
        setMe(meJid);
    }

    public static synchronized ContactRegistry getInstance() {
        if (instance == null) {
            instance = new ContactRegistry(UserJid.from(JidKey.parse(
                    AppPreferences.getInstance().preferences.getString("my_jid", null))));
        }
        return instance;
    }

    public void setMe(UserJid jid) {
        meJid = jid;
        meContact = jid == null ? null : new Contact(jid, null);
    }

    public boolean isMe(JidKey jid) {
        return jid != null && jid.equals(meJid);
    }

    /**
     * Only this phone's own user may act through the web client.
     */
    public boolean isValidSender(UserJid author) {
        return author != null && author.equals(meJid);
    }
}
