package chatserver;

import com.talritro.data.IncomingMessages;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;

/**
 * Stand-in for the chat server, which can't be had here: it lives in this process, knows the
 * accounts it was given, answers from them, and keeps what the app sent it so that a run can read it.
 */
public class ChatServer {
    private static final ChatServer instance = new ChatServer();

    public final Set<String> accounts = new LinkedHashSet<>();
    public final List<Object> received = new ArrayList<>();
    public boolean reachable = true;

    public static ChatServer getInstance() {
        return instance;
    }

    /**
     * Delivers a chat message from another account to the app, as the connection hands it on.
     */
    public void deliverMessage(String from, String id, String text, long timestamp) {
        PaymentMessage message = new PaymentMessage(new PaymentMessage.Key(new JidKey(from), false, id));
        message.text = text;
        message.timestamp = timestamp;
        IncomingMessages.receive(message);
    }
}
