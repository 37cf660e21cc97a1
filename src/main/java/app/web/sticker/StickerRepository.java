/*
 * Keeps every known sticker pack in one shared map inside PackDao, keyed by pack id, and answers
 * lookups and hashes from it. Listing methods copy the map's values into a new list, so callers
 * can change that list but not the map; the pack objects themselves stay shared. PublisherDao
 * reads the same PackDao to find a pack by publisher and name.
 */
package app.web.sticker;

import android.util.Base64;
import android.util.Pair;

import app.web.sticker.filter.PackFilter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sticker packs on this phone, with their files.
 */
public class StickerRepository {
    private static final StickerRepository instance = new StickerRepository();

    public final PackDao packDao = new PackDao();
    public final PublisherDao publisherDao = new PublisherDao(packDao);

    public static StickerRepository getInstance() {
        return instance;
    }

    public List<StickerPack> getAllPacks() {
        return new ArrayList<>(packDao.packs.values());
    }

    public List<StickerPack> getInstalledPacks() {
        return getPacks(pack -> pack.installed);
    }

    /**
     * A null filter lets every pack through; the order is the concurrent map's iteration order,
     * which is not sorted.
     */
    public List<StickerPack> getPacks(PackFilter filter) {
        List<StickerPack> list = new ArrayList<>();
        for (StickerPack pack : packDao.packs.values()) {
            if (filter == null || filter.accept(pack)) {
                list.add(pack);
            }
        }
        return list;
    }

    public File getTrayFile(String packId) {
        StickerPack pack = packDao.getPack(packId);
        // Null when the id is null or unknown or the pack has no tray path; the file itself is not
        // checked for existence.
        return pack == null || pack.trayPath == null ? null : new File(pack.trayPath);
    }

    /**
     * The sticker's local file with its hash, or null when it has none.
     */
    public Pair<File, String> getStickerFile(Sticker sticker) {
        // A path whose file is gone counts the same as no path at all.
        if (sticker.path == null || !new File(sticker.path).exists()) {
            return null;
        }
        return Pair.create(new File(sticker.path), sticker.hash);
    }

    public String getStickerStateHash() {
        return getPackListHash(getInstalledPacks());
    }

    /**
     * Hashes the text "id/stickerCount;" for each pack in list order. For example, pack a with 3
     * stickers and pack b with none give "a/3;b/0;", encoded as SHA-256 in Base64 without line
     * breaks. The same packs in another order give another hash.
     */
    public String getPackListHash(List<StickerPack> packs) {
        StringBuilder builder = new StringBuilder();
        for (StickerPack pack : packs) {
            builder.append(pack.id).append('/').append(pack.stickers.size()).append(';');
        }
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(builder.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public String getTrayHash(StickerPack pack) throws NoSuchAlgorithmException, IOException {
        // Reads the whole tray file into memory; trayPath must be set, because a null path fails
        // in the File constructor.
        byte[] bytes = Files.readAllBytes(new File(pack.trayPath).toPath());
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes), Base64.NO_WRAP);
    }

    public static class PackDao {
        public final Map<String, StickerPack> packs = new ConcurrentHashMap<>();

        public StickerPack getPack(String id) {
            return id == null ? null : packs.get(id);
        }

        public String getDetails(String id) {
            StickerPack pack = getPack(id);
            return pack == null ? null : pack.details;
        }
    }

    public static class PublisherDao {
        public final PackDao packDao;

        public PublisherDao(PackDao packDao) {
            this.packDao = packDao;
        }

        /**
         * Returns the first match in the map's iteration order; publisher and name must not be
         * null, since equals is called on them.
         */
        public StickerPack findPack(String publisher, String name) {
            for (StickerPack pack : packDao.packs.values()) {
                if (publisher.equals(pack.publisher) && name.equals(pack.name)) {
                    return pack;
                }
            }
            return null;
        }
    }
}
