/*
 * Builds an upload request from the message's media file, hands it to MediaUploadManager and sends
 * the answer from the job's listener. MediaReuploader's pending set marks the message while this
 * runs.
 */
package app.web.media;

import android.net.Uri;

import app.web.media.job.UploadJob;
import app.web.media.options.UploadOptions;
import app.web.media.request.UploadRequest;
import app.web.protocol.message.MediaMessage;
import app.web.protocol.query.MediaQueryResult;
import app.web.session.WebResponseSender;

/**
 * Uploads a message's media file again and answers the web client's media query: 200 with the
 * new URL, or the upload's error code. The message is pending from when the task is made.
 */
public class ReuploadTask implements Runnable {
    public final MediaReuploader reuploader;
    public final MediaMessage message;
    public final String queryId;

    public ReuploadTask(MediaReuploader reuploader, MediaMessage message, String queryId) {
        this.reuploader = reuploader;
        this.message = message;
        this.queryId = queryId;
        // Added here rather than in run, so isPending is already true while the task waits in a
        // queue.
        reuploader.pending.add(message.key);
    }

    @Override
    public void run() {
        // The upload reads from the message's own media file, passed as a file URI.
        UploadRequest request = UploadRequest.create(new UploadOptions(true, false), 0, message.mediaType,
                Uri.fromFile(message.mediaData.file).toString(), null, false, message.key.fromMe, true, null, false);
        UploadJob job = reuploader.uploader.createJob(request, false);
        // The channel becomes the first path segment, so the direct path reads /mms/<hash>.
        job.channel = "mms";
        job.listeners.addListener(new UploadJob.Listener() {
            @Override
            public void onUploaded(UploadJob done) {
                // The message is updated before the reply, so it already holds the new URL when
                // the web client hears.
                message.url = done.url;
                message.mediaState = MediaMessage.MediaState.DONE;
                MediaQueryResult result = new MediaQueryResult(200);
                result.name = done.url;
                // Replies to the original query id with payload kind 5. onFailed uses the same
                // kind.
                WebResponseSender.getInstance().sendPayload(queryId, result, 5);
            }

            @Override
            public void onFailed(UploadJob failed, int code) {
                WebResponseSender.getInstance().sendPayload(queryId, new MediaQueryResult(code), 5);
            }
        }, null);
        try {
            // Runs upload directly on this thread, not through the executor, so a listener has run
            // before the finally block.
            reuploader.uploader.upload(job);
        } finally {
            // Clears the mark whether the upload succeeded, failed or threw.
            reuploader.pending.remove(message.key);
        }
    }
}
