/*
 * Reports a live-location subscription's outcome to the web client under the query id. Each
 * outcome is recorded with the session manager first and then sent to the client: success records
 * 200 and sends the chat's current live-location sharers as a list of type 29, failure records the
 * code and sends it as a status.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.location.SubscriptionRequest;

/**
 * The answer to the web client's live-location subscription: on success it gets the chat's
 * sharers, else the error.
 */
public class LocationSubscribeCallback extends SubscriptionRequest {
    public final WebMessageListener listener;
    public final String queryId;

    public LocationSubscribeCallback(WebMessageListener listener, ChatKey chat, boolean flag, String queryId) {
        super(chat, flag);
        this.listener = listener;
        this.queryId = queryId;
    }

    @Override
    public void onSuccess() {
        listener.qrSessionManager.reportResult(queryId, 200);
        listener.messageSender.sendListWithState(queryId, listener.getLiveLocationParticipants(chat), 29, false, null,
                null, null);
    }

    @Override
    public void onError(int code) {
        listener.qrSessionManager.reportResult(queryId, code);
        listener.messageSender.sendStatus(queryId, code);
    }
}
