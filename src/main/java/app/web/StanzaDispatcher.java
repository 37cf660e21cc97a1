package app.web;

import android.os.Message;

import app.web.session.Iq;
import app.web.session.Outbox;
import app.web.session.XmppMessageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each stanza to the handler registered for its type (the message's what). A request of
 * the app's that no handler takes goes out to the chat server.
 */
public class StanzaDispatcher {
    private static final StanzaDispatcher instance = new StanzaDispatcher();

    public final Map<Integer, XmppMessageHandler> handlers = new ConcurrentHashMap<>();
    public final Outbox outbox = Outbox.getInstance();

    public static StanzaDispatcher getInstance() {
        return instance;
    }

    public void register(XmppMessageHandler handler) {
        for (int type : handler.getMessageTypes()) {
            handlers.put(type, handler);
        }
    }

    public boolean dispatch(Message message) {
        XmppMessageHandler handler = handlers.get(message.what);
        if (handler != null && handler.handleMessage(message.what, message)) {
            return true;
        }
        if (message.obj instanceof Iq) {
            outbox.send(message);
            return true;
        }
        return false;
    }
}
