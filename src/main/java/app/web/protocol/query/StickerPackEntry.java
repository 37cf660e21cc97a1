/*
 * Immutable description of one sticker pack as plain strings: id, name, mime type, tray path and
 * hash, publisher, URL and size. The size is kept as text, so callers parse it when they need a
 * number.
 */
package app.web.protocol.query;

public class StickerPackEntry {
    public final String id;
    public final String name;
    public final String mimeType;
    public final String trayPath;
    public final String trayHash;
    public final String publisher;
    public final String url;
    public final String size;

    public StickerPackEntry(String id, String name, String mimeType, String trayPath, String trayHash,
            String publisher, String url, String size) {
        this.id = id;
        this.name = name;
        this.mimeType = mimeType;
        this.trayPath = trayPath;
        this.trayHash = trayHash;
        this.publisher = publisher;
        this.url = url;
        this.size = size;
    }
}
