/*
 * Sends this phone's about text as a status IQ on the group action sender's executor. Without a
 * caller callback, the default one stores the text in the profile store on success before
 * reporting.
 */
package app.web;

import android.os.Message;

import app.web.protocol.ActionRequest;
import app.web.protocol.ResultCallback;
import app.web.session.GroupActionSender;
import app.web.session.Iq;
import app.web.session.Outbox;
import app.web.store.ProfileStore;

/**
 * Sets this phone's about text; the server's answer is reported as the request's status.
 */
public class StatusUpdater {
    private static final StatusUpdater instance = new StatusUpdater();

    public static StatusUpdater getInstance() {
        return instance;
    }

    public void setStatus(ResultCallback callback, String text, ActionRequest request, Runnable onDone, String extra,
            boolean fromPhone) {
        Iq iq = new Iq(request.id, "status", null, null, text);
        // A callback from the caller replaces the default entirely, so the profile store is then
        // not updated here.
        iq.callback = callback != null ? callback : new GroupActionSender.StatusCallback(request.id) {
            @Override
            public void onSuccess() {
                ProfileStore.getInstance().about = text;
                super.onSuccess();
            }
        };
        GroupActionSender.getInstance().execute(() -> {
            Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, iq));
            // onDone runs right after the send call returns, inside the same executor task.
            if (onDone != null) {
                onDone.run();
            }
        });
    }
}
