package app.web.session;

import android.os.Message;

import chatserver.ChatServer;

/**
 * Sends the app's stanzas to the chat server: a message's obj is the stanza. A request's answer
 * goes to its callback: 200 is success, 0 no answer, any other code an error.
 */
public class Outbox {
    private static final Outbox instance = new Outbox();

    public static Outbox getInstance() {
        return instance;
    }

    public int send(Message message) {
        int code = ChatServer.getInstance().receive(message.obj);
        if (message.obj instanceof Iq) {
            Iq iq = (Iq) message.obj;
            if (iq.callback != null) {
                if (code == 200) {
                    iq.callback.onSuccess();
                } else if (code == 0) {
                    iq.callback.onTimeout();
                } else {
                    iq.callback.onError(code);
                }
            }
        }
        return code;
    }
}
