/*
 * Turns the end of an upload job into one reply to the web client's sticker query, sent as payload
 * type 43 under the query id. Success fills the fields from the finished job and reads the file
 * size when the upload ends; failure sends only the code and leaves every other field unset.
 */
package app.web;

import app.web.media.job.UploadJob;
import app.web.protocol.query.StickerQuery;

import java.io.File;

/**
 * Answers a sticker upload query once the upload ends: the uploaded file's URL, path, key, type
 * and size (type 43), or the upload's error code.
 */
public class StickerUploadListener implements UploadJob.Listener {
    public final WebMessageListener listener;
    public final UploadJob job;
    public final String queryId;
    public final String mimeType;
    public final File file;

    public StickerUploadListener(WebMessageListener listener, UploadJob job, String queryId, String mimeType,
            File file) {
        this.listener = listener;
        this.job = job;
        this.queryId = queryId;
        this.mimeType = mimeType;
        this.file = file;
    }

    @Override
    public void onUploaded(UploadJob done) {
        StickerQuery result = new StickerQuery(null);
        result.code = 200;
        result.url = done.url;
        result.directPath = done.directPath;
        result.mediaKey = done.request.mediaKey.key;
        result.mimeType = mimeType;
        // File.length gives 0 if the file no longer exists by then.
        result.size = file.length();
        listener.messageSender.sendPayload(queryId, result, 43);
    }

    @Override
    public void onFailed(UploadJob failed, int code) {
        StickerQuery result = new StickerQuery(null);
        result.code = code;
        listener.messageSender.sendPayload(queryId, result, 43);
    }
}
