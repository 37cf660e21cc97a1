package chatserver;

import android.os.Message;

import com.talritro.data.IncomingMessages;

import app.web.StanzaDispatcher;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.session.Iq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat server, which can't be had here: it lives in this process, knows the
 * accounts and the server properties it was given, answers from them, and keeps what the app sent
 * it so that a run can read it.
 */
public class ChatServer {
    private static final ChatServer instance = new ChatServer();

    public final Set<String> accounts = new LinkedHashSet<>();
    public final List<Object> received = new ArrayList<>();
    public boolean reachable = true;
    public final Map<String, String> inviteCodes = new LinkedHashMap<>();
    public final Map<String, String> properties = new LinkedHashMap<>();

    public static ChatServer getInstance() {
        return instance;
    }

    /**
     * Answers a number look-up: whether an account holds the number's digits, or null when the server
     * can't be reached.
     */
    public synchronized Boolean lookUpNumber(String phoneNumber) {
        if (!reachable) {
            return null;
        }
        return accounts.contains(phoneNumber.replaceAll("[^0-9]", ""));
    }

    /**
     * Keeps a stanza the app sent and answers it: 0 when unreachable. A request (an iq): a code
     * request with 200 and the group of an invite code it gave, else 404; any other request with
     * 200 when it knows every user the request names, else 404. Other stanzas get 200.
     */
    public synchronized int receive(Object stanza) {
        received.add(stanza);
        if (!reachable) {
            return 0;
        }
        if (!(stanza instanceof Iq)) {
            return 200;
        }
        Iq iq = (Iq) stanza;
        if ("code".equals(iq.action)) {
            iq.result = inviteCodes.get(iq.value);
            return iq.result != null ? 200 : 404;
        }
        for (JidKey user : iq.users) {
            if (!accounts.contains(user.user)) {
                return 404;
            }
        }
        return 200;
    }

    /**
     * Delivers a stanza of the web client to the app, as the connection hands it on.
     */
    public boolean deliver(int type, Object stanza) {
        return StanzaDispatcher.getInstance().dispatch(Message.obtain(null, type, stanza));
    }

    /**
     * Delivers a chat message from another account to the app, as the connection hands it on; in a
     * group, participant is its sender (else null).
     */
    public void deliverMessage(String from, String participant, String id, String text, long timestamp) {
        PaymentMessage message = new PaymentMessage(new PaymentMessage.Key(JidKey.parse(from), false, id));
        message.participant = ChatKey.fromString(participant);
        message.text = text;
        message.timestamp = timestamp;
        IncomingMessages.receive(message);
    }
}
