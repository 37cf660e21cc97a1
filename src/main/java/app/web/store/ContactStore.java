package app.web.store;

import app.web.ContactRegistry;
import app.web.jid.JidKey;
import app.web.jid.UserJid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's contacts and groups by jid.
 */
public class ContactStore {
    private static final ContactStore instance = new ContactStore();

    public final Map<JidKey, Contact> contacts = new ConcurrentHashMap<>();

    public static ContactStore getInstance() {
        return instance;
    }

    /**
     * The stored contact; for a user it doesn't hold, this phone's own contact or one with no
     * address-book entry that is neither stored nor listed.
     */
    public Contact getContact(JidKey jid) {
        Contact contact = jid == null ? null : contacts.get(jid);
        if (contact == null && jid instanceof UserJid) {
            ContactRegistry registry = ContactRegistry.getInstance();
            return registry.isMe(jid) ? registry.meContact : new Contact(jid, null);
        }
        return contact;
    }

    public List<Contact> getContacts() {
        return new ArrayList<>(contacts.values());
    }

    public void addContact(Contact contact) {
        contacts.put(contact.jid, contact);
    }
}
