/*
 * Mutable record of one sticker pack: a fixed id and name, its stickers, and flags and paths that
 * callers set after construction; a pack starts out marked installed.
 */
package app.web.sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerPack {
    public final String id;
    public final String name;
    public final List<Sticker> stickers = new ArrayList<>();
    public String publisher;
    public String trayPath;
    public boolean thirdParty;
    public boolean installed = true;
    public String details;

    public StickerPack(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getTrayIconPath() {
        return trayPath;
    }
}
