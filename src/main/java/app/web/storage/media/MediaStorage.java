/*
 * Gives the media folder under the app's files directory, creating it on each call if needed; the
 * shared context must be set before the first call.
 */
package app.web.storage.media;

import java.io.File;

import app.web.core.ContextHolder;

/**
 * Where the app keeps media files.
 */
public class MediaStorage {
    private static final MediaStorage instance = new MediaStorage();

    public static MediaStorage getInstance() {
        return instance;
    }

    public File getMediaDir() {
        File dir = new File(ContextHolder.instance.context.getFilesDir(), "media");
        dir.mkdirs();
        return dir;
    }
}
