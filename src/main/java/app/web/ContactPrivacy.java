package app.web;

import app.web.jid.UserJid;

/**
 * Whether this phone is still in a group: the groups' participants and this phone's own jid.
 */
public class ContactPrivacy {
    private static ContactPrivacy instance;

    public final GroupStore participantStore;
    public final UserJid registry;

    public ContactPrivacy(GroupStore participantStore, UserJid registry) {
        this.participantStore = participantStore;
        this.registry = registry;
    }

    public static synchronized ContactPrivacy getInstance() {
        if (instance == null) {
            instance = new ContactPrivacy(GroupStore.getInstance(), ContactRegistry.getInstance().meJid);
        }
        return instance;
    }
}
