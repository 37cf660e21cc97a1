/*
 * Incoming web payload for one sticker of a pack. The pack id is fixed at construction, while URL,
 * hashes, media key, path, size and metadata stay mutable.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class StickerQuery extends WebPayload {
    public final String packId;
    public String url;
    public String hash;
    public String encodedHash;
    public String mimeType;
    public byte[] mediaKey;
    public String directPath;
    public long size;
    public String dimensions;
    public String emojis;

    public StickerQuery(String packId) {
        super(true);
        this.packId = packId;
    }
}
