package app.web.store;

/**
 * When the block list was last synced with the server, and the hash the server gave it.
 */
public class BlockSyncStore {
    private static final BlockSyncStore instance = new BlockSyncStore();

    public volatile long lastSync;
    public volatile String hash;

    public static BlockSyncStore getInstance() {
        return instance;
    }

    public void onSynced(String hash, long time) {
        this.hash = hash;
        lastSync = time;
    }
}
