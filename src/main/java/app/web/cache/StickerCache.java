package app.web.cache;

import app.web.sticker.Sticker;

import c.d.g;

/**
 * The stickers recently sent to the web client, by hash.
 */
public class StickerCache {
    private static final StickerCache instance = new StickerCache();

    public final Object lock = new Object();
    public g<String, Sticker> recent;

    public static StickerCache getInstance() {
        return instance;
    }

    public Sticker getSticker(String hash) {
        synchronized (lock) {
            return recent == null ? null : recent.b(hash);
        }
    }
}
