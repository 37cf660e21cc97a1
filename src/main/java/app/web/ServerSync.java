package app.web;

import android.os.Message;

import app.web.session.Iq;
import app.web.session.Outbox;

/**
 * Syncs the phone's lists (block list, privacy) with the chat server.
 */
public class ServerSync {
    public static final ServerSync instance = new ServerSync();

    /**
     * Asks the server for a list; 200 when it answered.
     */
    public int sync(String id, String list) {
        return Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, new Iq(id, "sync", null, null, list)));
    }
}
