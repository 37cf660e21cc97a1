package app.web.store;

import app.web.jid.JidKey;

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

    public Contact getContact(JidKey jid) {
        return jid == null ? null : contacts.get(jid);
    }

    public List<Contact> getContacts() {
        return new ArrayList<>(contacts.values());
    }

    public void addContact(Contact contact) {
        contacts.put(contact.jid, contact);
    }
}
