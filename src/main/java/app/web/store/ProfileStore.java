package app.web.store;

/**
 * This phone's own profile: push name, about text, picture id.
 */
public class ProfileStore {
    private static final ProfileStore instance = new ProfileStore();

    public volatile String pushName;
    public volatile String about;
    public volatile String pictureId;

    public static ProfileStore getInstance() {
        return instance;
    }
}
