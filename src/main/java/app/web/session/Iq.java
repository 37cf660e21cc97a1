package app.web.session;

import app.web.jid.JidKey;
import app.web.protocol.ResultCallback;

import java.util.Collections;
import java.util.List;

/**
 * A request to the chat server: what to do, to which jid, for which users, with which value. The
 * server's answer goes to the callback; result holds what it returned.
 */
public class Iq {
    public final String id;
    public final String action;
    public final JidKey target;
    public final List<? extends JidKey> users;
    public final String value;
    public ResultCallback callback;
    public String result;

    public Iq(String id, String action, JidKey target, List<? extends JidKey> users, String value) {
        this.id = id;
        this.action = action;
        this.target = target;
        this.users = users == null ? Collections.emptyList() : users;
        this.value = value;
    }

    @Override
    public String toString() {
        return "iq " + action + " " + target + " " + users + (value != null ? " " + value : "") + " id=" + id;
    }
}
