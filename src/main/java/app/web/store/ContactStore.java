package app.web.store;

public class ContactStore {
    private static final ContactStore instance = new ContactStore();

    public static ContactStore getInstance() {
        return instance;
    }
}
