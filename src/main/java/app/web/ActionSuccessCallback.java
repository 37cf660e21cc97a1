package app.web;

import app.web.jid.GroupJid;
import app.web.jid.JidKey;

import com.whatsapp.util.Log;

/**
 * A code action went through: this phone is in the group the code opened, and the web client
 * gets 200.
 */
public class ActionSuccessCallback {
    public final WebMessageListener listener;
    public final String queryId;
    public final String code;

    public ActionSuccessCallback(WebMessageListener listener, String queryId, String code) {
        this.listener = listener;
        this.queryId = queryId;
        this.code = code;
    }

    public void onSuccess(JidKey joined) {
        Log.i("web/code/success " + code + " " + joined);
        GroupJid group = GroupJid.from(joined);
        if (group != null && listener.contactRegistry.meJid != null) {
            listener.groupStore.getGroup(group).participants.add(listener.contactRegistry.meJid);
        }
        listener.qrSessionManager.reportResult(queryId, 200);
        listener.messageSender.sendStatus(queryId, 200);
    }
}
