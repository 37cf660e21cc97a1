/*
 * Serves a web client's request for a page of a chat's messages: the source is picked by whether
 * the query has an anchor key and its direction, each message becomes a payload for the chat, and
 * the page is sent before the ack. A missing chat or a null result answers 404 and sends nothing
 * else.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.query.MessagesQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries 4 and 23: up to count messages of a chat (20 by default) before or after a message (the newest with no key), as a list of type 4 (flag false) or 23 (flag true); an unknown anchor gives 404.
 */
public class MessagesQueryTask implements Runnable {
    public final WebMessageListener listener;
    public final MessagesQuery query;
    public final boolean flag;
    public final String queryId;
    public final JidKey jid;
    public MessagesQueryTask(WebMessageListener listener, MessagesQuery query, boolean flag, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.flag = flag;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = ChatKey.from(query.chat);
        int count = query.count > 0 ? query.count : 20;
        List<PaymentMessage> messages;
        if (chat == null) {
            messages = null;
        } else if (query.key == null) {
            List<PaymentMessage> all = listener.messageStore.getChatMessages(chat);
            // With no anchor the newest count messages are kept: 50 stored and count 20 gives
            // indexes 30 to 49, while with 5 stored the start is clamped to 0 and all 5 are sent.
            // Copying detaches the page from the store's list.
            messages = new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
        } else if (query.before) {
            messages = listener.messageHistoryStore.getMessagesBefore(query.key, count, chat);
        } else {
            // For messages after an anchor, the anchor must exist in the message store; a missing
            // one gives null and so a 404.
            messages = listener.messageStore.getMessage(query.key) == null ? null
                    : listener.messageHistoryStore.getMessagesAfter(chat, query.key, count, null);
        }
        if (messages == null) {
            listener.sendError(jid, queryId, 404);
            return;
        }
        List<WebPayload> list = new ArrayList<>();
        for (PaymentMessage message : messages) {
            list.add(WebPayload.ofMessage(chat, message));
        }
        listener.messageSender.sendList(queryId, list, flag ? 23 : 4);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
