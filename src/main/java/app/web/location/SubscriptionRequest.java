package app.web.location;

import app.web.jid.ChatKey;

/**
 * A request to follow a chat's live locations, and where its answer goes.
 */
public abstract class SubscriptionRequest {
    public final ChatKey chat;
    public final boolean flag;

    public SubscriptionRequest(ChatKey chat, boolean flag) {
        this.chat = chat;
        this.flag = flag;
    }

    public abstract void onSuccess();

    public abstract void onError(int code);
}
