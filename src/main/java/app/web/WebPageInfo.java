/*
 * Holds link preview data for one fixed URL. hasPreview needs a non-empty title or description, so
 * a thumbnail alone does not count.
 */
package app.web;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class WebPageInfo {
    public static class PreviewMeta {
        public int type;
    }

    public final String url;
    public String title;
    public String description;
    public String canonicalUrl;
    public Bitmap thumbnail;
    public PreviewMeta previewMeta;

    public WebPageInfo(String url) {
        this.url = url;
    }

    public boolean hasPreview() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(description);
    }
}
