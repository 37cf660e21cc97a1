/*
 * Mutable description of one upload. The static factory fills it in by copying each argument into
 * the field of the same name.
 */
package app.web.media.request;

import app.web.media.MediaKey;
import app.web.media.options.UploadOptions;

/**
 * What to upload: the file's uri, its media type and the key it is encrypted with.
 */
public class UploadRequest {
    public UploadOptions options;
    public int priority;
    public byte mediaType;
    public String uri;
    public String hash;
    public boolean forward;
    public boolean fromMe;
    public boolean web;
    public MediaKey mediaKey;
    public boolean reuseKey;

    /**
     * Parameters follow field declaration order. Nothing is checked here, so a null options, uri
     * or key passes through unchanged.
     */
    public static UploadRequest create(UploadOptions options, int priority, byte mediaType, String uri, String hash,
            boolean forward, boolean fromMe, boolean web, MediaKey mediaKey, boolean reuseKey) {
        UploadRequest request = new UploadRequest();
        request.options = options;
        request.priority = priority;
        request.mediaType = mediaType;
        request.uri = uri;
        request.hash = hash;
        request.forward = forward;
        request.fromMe = fromMe;
        request.web = web;
        request.mediaKey = mediaKey;
        request.reuseKey = reuseKey;
        return request;
    }
}
