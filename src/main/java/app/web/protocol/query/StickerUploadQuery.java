/*
 * Incoming web payload for a sticker upload, with a kind and target string.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class StickerUploadQuery extends WebPayload {
    public String kind;
    public String target;

    public StickerUploadQuery() {
        super(true);
    }
}
