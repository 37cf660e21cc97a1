/*
 * recent is a public field that starts null. getSticker reads it under the lock and returns null
 * when the cache or the hash is missing.
 */
package app.web.cache;

import androidx.collection.LruCache;

import app.web.sticker.Sticker;

/**
 * The stickers recently sent to the web client, by hash.
 */
public class StickerCache {
    private static final StickerCache instance = new StickerCache();

    public final Object lock = new Object();
    public LruCache<String, Sticker> recent;

    public static StickerCache getInstance() {
        return instance;
    }

    public Sticker getSticker(String hash) {
        synchronized (lock) {
            return recent == null ? null : recent.get(hash);
        }
    }
}
