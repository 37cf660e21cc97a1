/*
 * Keeps one shared instance, created at class load and handed out by getInstance.
 */
package app.web.picker;

public class StatusUploader {
    private static final StatusUploader instance = new StatusUploader();

    public static StatusUploader getInstance() {
        return instance;
    }
}
