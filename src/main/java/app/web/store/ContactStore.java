package app.web.store;

import java.util.HashMap;
import java.util.Map;

import app.web.jid.JidKey;

public class ContactStore {
    private static final ContactStore instance = new ContactStore();

    private final Map<JidKey, Contact> contacts = new HashMap<>();

    public static ContactStore getInstance() {
        return instance;
    }

    public synchronized void addContact(Contact contact) {
        contacts.put(contact.jid, contact);
    }

    /** A jid with no stored entry still gets a contact, without a name. */
    public synchronized Contact getContact(JidKey jid) {
        Contact contact = contacts.get(jid);
        return contact != null ? contact : new Contact(jid, null);
    }
}
