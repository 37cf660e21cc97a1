/*
 * Outgoing web payload answering a link preview query. It holds title, description, thumbnail
 * bytes, canonical and plain URLs and a kind string, all final and set at construction, and it
 * passes false as incoming to the base.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class LinkPreviewResult extends WebPayload {
    public final String title;
    public final String description;
    public final byte[] thumbnail;
    public final String canonicalUrl;
    public final String url;
    public final String kind;

    public LinkPreviewResult(String title, String description, byte[] thumbnail, String canonicalUrl, String url,
            String kind) {
        super(false);
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.canonicalUrl = canonicalUrl;
        this.url = url;
        this.kind = kind;
    }
}
