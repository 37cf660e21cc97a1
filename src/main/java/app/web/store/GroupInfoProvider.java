package app.web.store;

import app.web.jid.ChatKey;

/**
 * The contact of a chat; a chat without a stored contact gets a nameless one.
 */
public class GroupInfoProvider {
    private static final GroupInfoProvider instance = new GroupInfoProvider();

    public final ContactStore contactStore = ContactStore.getInstance();

    public static GroupInfoProvider getInstance() {
        return instance;
    }

    public Contact getContact(ChatKey chat) {
        Contact contact = contactStore.getContact(chat);
        return contact != null ? contact : new Contact(chat, null);
    }
}
