/*
 * Paged sticker pack list payload like StickerPackListQuery, but listing full StickerPackEntry
 * records.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

import java.util.List;

public class StickerPackListV2Query extends WebPayload {
    public int page;
    public int count;
    public String hash;
    public List<StickerPackEntry> entries;

    public StickerPackListV2Query() {
        super(true);
    }
}
