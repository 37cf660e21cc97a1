/*
 * Copies each entry of the profile settings map into a payload and sends them as a list under
 * queryId before acking. Entry order follows the map's iteration order.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Query 33: the privacy settings, as a list of type 33 (name and value in each entry).
 */
public class Type33QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final String queryId;
    public final JidKey jid;
    public Type33QueryTask(WebMessageListener listener, String queryId, JidKey jid) {
        this.listener = listener;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<WebPayload> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : listener.profileSettings.settings.entrySet()) {
            WebPayload payload = new WebPayload(false);
            payload.name = entry.getKey();
            // displayFingerprint carries the setting value, just as it carries the about text in
            // query 13.
            payload.displayFingerprint = entry.getValue();
            list.add(payload);
        }
        listener.messageSender.sendList(queryId, list, 33);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
