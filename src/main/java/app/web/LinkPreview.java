/*
 * Mutable preview fields, any of which may be null; isValid needs only a non-empty title.
 */
package app.web;

import app.web.preview.VideoPreview;

public class LinkPreview {
    public String title;
    public String description;
    public byte[] thumbnail;
    public String canonicalUrl;
    public VideoPreview video;

    public boolean isValid() {
        return title != null && !title.isEmpty();
    }
}
