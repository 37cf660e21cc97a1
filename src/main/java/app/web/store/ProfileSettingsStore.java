package app.web.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The privacy settings (last seen, picture, status, read receipts), by name.
 */
public class ProfileSettingsStore {
    private static final ProfileSettingsStore instance = new ProfileSettingsStore();

    public final Map<String, String> settings = new ConcurrentHashMap<>();

    public static ProfileSettingsStore getInstance() {
        return instance;
    }
}
