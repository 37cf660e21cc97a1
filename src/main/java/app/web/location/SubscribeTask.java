/*
 * Sends one live-location subscribe request for a chat through LocationSubscriptions' sender and
 * reports the outcome to the request's callbacks.
 */
package app.web.location;

import android.os.Message;

import app.web.jid.ChatKey;

/**
 * Asks the chat server for a chat's live locations; offline the request fails with 0.
 */
public class SubscribeTask implements Runnable {
    public final LocationSubscriptions subscriptions;
    public final ChatKey chat;
    public final boolean flag;
    public final SubscriptionRequest request;

    public SubscribeTask(LocationSubscriptions subscriptions, ChatKey chat, boolean flag, SubscriptionRequest request) {
        this.subscriptions = subscriptions;
        this.chat = chat;
        this.flag = flag;
        this.request = request;
    }

    @Override
    public void run() {
        // Checked before sending, so an offline phone gets onError(0) and no request goes out.
        if (!subscriptions.sender.connectionState.connected()) {
            request.onError(0);
            return;
        }
        int code = subscriptions.sender.outbox.send(Message.obtain(null, 0, 0, 0,
                new LocationSubscriptions.LocationIq(flag ? "subscribe_full" : "subscribe", null, chat)));
        // Only 200 counts as success. Any other code, such as 404, goes to onError.
        if (code == 200) {
            request.onSuccess();
        } else {
            request.onError(code);
        }
    }
}
