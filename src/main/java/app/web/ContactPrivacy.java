package app.web;

/**
 * Whether this phone is still in a group: the groups' participants and the registry of this phone's own jid.
 */
public class ContactPrivacy {
    private static ContactPrivacy instance;

    public final GroupStore participantStore;
    public final ContactRegistry registry;

    public ContactPrivacy(GroupStore participantStore, ContactRegistry registry) {
        this.participantStore = participantStore;
        this.registry = registry;
    }

    public static synchronized ContactPrivacy getInstance() {
        if (instance == null) {
            instance = new ContactPrivacy(GroupStore.getInstance(), ContactRegistry.getInstance());
        }
        return instance;
    }
}
