package app.web.store;

import app.web.jid.UserJid;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user jids of the phone's address book, in its order.
 */
public class ContactListStore {
    private static final ContactListStore instance = new ContactListStore();

    public final List<UserJid> users = new CopyOnWriteArrayList<>();

    public static ContactListStore getInstance() {
        return instance;
    }
}
