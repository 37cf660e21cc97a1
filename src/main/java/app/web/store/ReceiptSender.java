/*
 * Sends one receipt per call for a message key and then tells the callback. Type 13 goes through
 * SendReadReceiptJob; any other type goes through the shared Outbox, subject to a check in yo.
 */
package app.web.store;

import android.os.Message;

import com.talritro.jobqueue.job.SendReadReceiptJob;
import com.talritro.yo.yo;

import app.web.ReceiptCallback;
import app.web.protocol.PaymentMessage;
import app.web.session.Outbox;

/**
 * Sends read and played receipts for messages to the chat server, unless the mod keeps them back.
 */
public class ReceiptSender {
    private static final ReceiptSender instance = new ReceiptSender();

    public final Outbox outbox = Outbox.getInstance();

    public static ReceiptSender getInstance() {
        return instance;
    }

    public void sendReceipt(PaymentMessage.Key key, int type, ReceiptCallback callback) {
        String jid = key.chat.getRawString();
        if (type == 13) {
            // run() executes the job on the caller's thread, with the chat's raw jid and the
            // single message id.
            new SendReadReceiptJob(jid, null, new String[]{key.id}).run();
        } else {
            // The chat's jid and its group flag are handed to yo before yo.yoHidePlay() is asked.
            yo.setCurr_sJid(jid);
            yo.setGroupBoolean(yo.isGroupJid(jid));
            if (!yo.yoHidePlay()) {
                // When yoHidePlay returns true, nothing is queued; otherwise the Android message
                // carries the type in arg1 and a Receipt as obj.
                outbox.send(Message.obtain(null, 0, type, 0, new Receipt(key, type)));
            }
        }
        // Runs in every branch, including when no receipt was queued.
        callback.onSent(key);
    }

    public static class Receipt {
        public final PaymentMessage.Key key;
        public final int type;

        public Receipt(PaymentMessage.Key key, int type) {
            this.key = key;
            this.type = type;
        }

        @Override
        public String toString() {
            return "receipt " + type + " " + key;
        }
    }
}
