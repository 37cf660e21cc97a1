/*
 * Lazily creates one shared store and keeps an in-memory map keyed by media id. The store is
 * backed by web_upload.db, whose single table holds a media id, key bytes and a timestamp per row.
 */
package app.web.media.keystore;

import app.web.core.ContextHolder;
import app.web.store.db.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The media keys used for uploads to the web client, by media id, in web_upload_media_key_store.
 */
public class UploadKeyStore {
    private static UploadKeyStore instance;

    public final Map<String, UploadMediaKeyEntry> cache = new HashMap<>();
    public final DatabaseHelper dbHelper;

    public UploadKeyStore(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. ContextHolder must
     * already hold a context when the first call is made.
     */
    public static synchronized UploadKeyStore getInstance() {
        if (instance == null) {
            instance = new UploadKeyStore(new DatabaseHelper(ContextHolder.instance.context, "web_upload.db",
                    "CREATE TABLE web_upload_media_key_store (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_id TEXT NOT NULL,"
                            + " media_key BLOB NOT NULL, media_key_timestamp INTEGER NOT NULL)"));
        }
        return instance;
    }
}
