package app.web.media;

import android.net.Uri;
import android.os.Message;
import android.util.Base64;

import app.web.media.job.UploadJob;
import app.web.media.request.UploadRequest;
import app.web.session.Outbox;
import app.web.util.ThreadPoolTaskQueue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Uploads media files to the chat server's media store; a file is known by its hash there.
 */
public class MediaUploadManager {
    private static final MediaUploadManager instance = new MediaUploadManager();

    public final ThreadPoolTaskQueue executor = ThreadPoolTaskQueue.getInstance();

    public static MediaUploadManager getInstance() {
        return instance;
    }

    public UploadJob createJob(UploadRequest request, boolean forward) {
        return new UploadJob(request);
    }

    public void start(UploadJob job, String hash) {
        executor.execute(() -> upload(job));
    }

    /**
     * Reads the file, names it by its SHA-256 and hands it to the server; listeners hear the
     * outcome (a missing file fails with 404, a refused upload with the server's code).
     */
    public void upload(UploadJob job) {
        try {
            byte[] bytes = Files.readAllBytes(new File(Uri.parse(job.request.uri).getPath()).toPath());
            String hash = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            job.directPath = "/" + job.channel + "/" + hash;
            job.url = job.directPath;
            job.size = bytes.length;
            int code = Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, job));
            for (UploadJob.Listener listener : job.listeners.listeners) {
                if (code == 200) {
                    listener.onUploaded(job);
                } else {
                    listener.onFailed(job, code);
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            for (UploadJob.Listener listener : job.listeners.listeners) {
                listener.onFailed(job, 404);
            }
        }
    }
}
