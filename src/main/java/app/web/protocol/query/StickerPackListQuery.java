/*
 * Incoming web payload asking for a page of sticker packs, with a count and a hash. The items
 * field holds the packs as nested PackItem values of id, mime type, name and tray path, and it
 * stays null until assigned.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

import java.util.List;

public class StickerPackListQuery extends WebPayload {
    public int page;
    public int count;
    public String hash;
    public List<PackItem> items;

    public StickerPackListQuery() {
        super(true);
    }

    public static class PackItem {
        public final String id;
        public final String mimeType;
        public final String name;
        public final String trayPath;

        public PackItem(String id, String mimeType, String name, String trayPath) {
            this.id = id;
            this.mimeType = mimeType;
            this.name = name;
            this.trayPath = trayPath;
        }
    }
}
