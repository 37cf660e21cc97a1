/*
 * Marks a chat read on the phone up to a target message and answers the web client. The chat is
 * taken from the target's key, so a null target or a key with no chat gives 400 and nothing is
 * marked.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;

/**
 * Reads a broadcast chat up to the given message; without the message the answer is 400.
 */
public class SpecialChatReadTask implements Runnable {
    public final WebMessageListener listener;
    public final PaymentMessage target;
    public final String queryId;
    public final JidKey jid;
    public SpecialChatReadTask(WebMessageListener listener, PaymentMessage target, JidKey jid, String queryId) {
        this.listener = listener;
        this.target = target;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = target == null ? null : target.key.getChat();
        if (chat == null) {
            listener.sendError(jid, queryId, 400);
            return;
        }
        listener.chatReadManager.markRead(listener.contextHolder.context, chat, false, target.key, null, false);
        // Success is sent only after markRead has returned.
        listener.sendSuccess(jid, queryId);
    }
}
