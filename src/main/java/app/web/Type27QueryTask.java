/*
 * Loads the chat's history through the chat history loader, which returns a key paired with a
 * message list. When the list is empty, the chat's last message stands in for it. The batch goes
 * back through the loader's sendMessages, together with the key, before the ack.
 */
package app.web;

import android.util.Pair;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.query.Type27Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 27 with a target: the chat's unread messages (or its last one), in one batch of type 27, then the ack.
 */
public class Type27QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type27Query query;
    public final String queryId;
    public final JidKey jid;
    public Type27QueryTask(WebMessageListener listener, Type27Query query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = ChatKey.from(query.target);
        // Queries 11 and 20 answer 404 for an unparseable target, but this one answers 400.
        if (chat == null) {
            listener.sendError(jid, queryId, 400);
            return;
        }
        Pair<PaymentMessage.Key, List<PaymentMessage>> history = listener.chatHistoryLoader.loadChatHistory(chat);
        List<PaymentMessage> messages = history.second;
        if (messages.isEmpty()) {
            PaymentMessage last = listener.lastMessageStore.getLastMessage(chat);
            // A new list is built instead of adding to history.second. A chat with no last message
            // still sends an empty batch.
            messages = new ArrayList<>();
            if (last != null) {
                messages.add(last);
            }
        }
        listener.chatHistoryLoader.sendMessages(27, messages, true, false, queryId, chat, history.first);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
