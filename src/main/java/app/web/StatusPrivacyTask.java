package app.web;

import android.os.Message;

import app.web.jid.UserJid;
import app.web.session.Iq;

import java.util.ArrayList;

/**
 * Sets who sees this phone's status (0 contacts, 1 only the users given, 2 all but them) on the chat server; the setting is kept when the server takes it, and the web client gets the status.
 */
public class StatusPrivacyTask implements Runnable {
    public final WebMessageListener listener;
    public final int privacy;
    public final ArrayList<UserJid> users;
    public final String queryId;
    public StatusPrivacyTask(WebMessageListener listener, int privacy, ArrayList<UserJid> users, String queryId) {
        this.listener = listener;
        this.privacy = privacy;
        this.users = users;
        this.queryId = queryId;
    }

    @Override
    public void run() {
        int code = listener.groupActionQueue.outbox.send(Message.obtain(null, 0, 0, 0,
                new Iq(queryId, "status_privacy", null, users, String.valueOf(privacy))));
        if (code == 200) {
            listener.profileSettings.settings.put("status", privacy + (users == null ? "" : " " + users));
        }
        listener.qrSessionManager.reportResult(queryId, code);
        listener.messageSender.sendStatus(queryId, code);
    }
}
