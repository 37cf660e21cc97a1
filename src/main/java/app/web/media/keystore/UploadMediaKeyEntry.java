/*
 * Pairs a media id with a MediaKey built from raw key bytes and their timestamp.
 */
package app.web.media.keystore;

import app.web.media.MediaKey;

public class UploadMediaKeyEntry {
    public final String mediaId;
    public final MediaKey key;

    public UploadMediaKeyEntry(String mediaId, byte[] key, long timestamp) {
        this.mediaId = mediaId;
        this.key = new MediaKey(key, timestamp);
    }
}
