package app.web.media;

/**
 * A 32-byte media key and when it was made; keys are reused for a week.
 */
public class MediaKey {
    public static final long LIFETIME = 7L * 24 * 60 * 60 * 1000;

    public final byte[] key;
    public final long timestamp;

    public MediaKey(byte[] key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public static boolean isValid(MediaKey key, long now) {
        return key != null && key.key != null && key.key.length == 32 && now >= key.timestamp
                && now - key.timestamp < LIFETIME;
    }
}
