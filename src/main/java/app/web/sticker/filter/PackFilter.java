/*
 * Predicate over one pack, used by StickerRepository.getPacks; a lambda can implement it.
 */
package app.web.sticker.filter;

import app.web.sticker.StickerPack;

public interface PackFilter {
    boolean accept(StickerPack pack);
}
