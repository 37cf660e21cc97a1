/*
 * Queues a media message for another send by setting its state and handing it to the shared
 * outbox.
 */
package app.web;

import android.os.Message;

import app.web.protocol.message.MediaMessage;
import app.web.session.Outbox;

/**
 * Sends again a message that did not go out.
 */
public class MessageResender {
    private static final MessageResender instance = new MessageResender();

    public static MessageResender getInstance() {
        return instance;
    }

    public void resendMedia(MediaMessage message, boolean fromPhone, boolean notify) {
        // The state is set before queueing, so whatever takes the message from the outbox sees it
        // as uploading.
        message.mediaState = MediaMessage.MediaState.UPLOADING;
        Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, message));
    }
}
