/*
 * Asks the chat settings for the pinned chats and, for each one, its pin time. It sends the pairs
 * as a list under queryId before acking. The order of entries follows getPinnedChats.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.WebPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 37: the pinned chats with their pin times in seconds, as a list of type 37.
 */
public class Type37QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final String queryId;
    public final JidKey jid;
    public Type37QueryTask(WebMessageListener listener, String queryId, JidKey jid) {
        this.listener = listener;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<WebPayload> list = new ArrayList<>();
        for (ChatKey chat : listener.chatSettings.getPinnedChats()) {
            WebPayload payload = new WebPayload(false);
            payload.jid = chat;
            // Long division drops the remainder, so a stored 12345 becomes 12.
            payload.pinTimestamp = listener.chatSettings.getPinTime(chat) / 1000L;
            list.add(payload);
        }
        listener.messageSender.sendList(queryId, list, 37);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
