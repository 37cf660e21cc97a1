package app.web.media;

import app.web.protocol.PaymentMessage;
import app.web.util.ThreadPoolTaskQueue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads again the media of messages the web client asks for; one upload per message at a time.
 */
public class MediaReuploader {
    private static final MediaReuploader instance = new MediaReuploader();

    public final ThreadPoolTaskQueue executor = ThreadPoolTaskQueue.getInstance();
    public final MediaUploadManager uploader = MediaUploadManager.getInstance();
    public final Set<PaymentMessage.Key> pending = ConcurrentHashMap.newKeySet();

    public static MediaReuploader getInstance() {
        return instance;
    }

    public boolean isPending(PaymentMessage message) {
        return pending.contains(message.key);
    }
}
