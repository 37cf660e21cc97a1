/*
 * Holds the URL of a video preview, fixed at construction.
 */
package app.web.preview;

public class VideoPreview {
    public final String url;

    public VideoPreview(String url) {
        this.url = url;
    }
}
