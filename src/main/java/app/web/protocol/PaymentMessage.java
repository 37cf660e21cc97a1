package app.web.protocol;

import java.util.List;

import app.data.payments.PaymentTransaction;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.jid.MessageId;

public class PaymentMessage {
    public static class Key {
        public final JidKey remoteJid;
        public final boolean fromMe;
        public final String id;

        public Key(JidKey remoteJid, boolean fromMe, String id) {
            this.remoteJid = remoteJid;
            this.fromMe = fromMe;
            this.id = id;
        }

        /** The chat the message is in, or null when the remote jid names no chat. */
        public ChatKey getChatKey() {
            return remoteJid instanceof ChatKey ? (ChatKey) remoteJid : null;
        }

        public JidKey getChatJid() {
            return remoteJid;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key other = (Key) o;
            return fromMe == other.fromMe && remoteJid.equals(other.remoteJid) && id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return (remoteJid.hashCode() * 31 + id.hashCode()) * 2 + (fromMe ? 1 : 0);
        }

        @Override
        public String toString() {
            return "Key[" + remoteJid + " " + fromMe + " " + id + "]";
        }
    }

    public final Key key;
    public long rowId;
    public int messageType;
    public String text;
    public MessageId senderId;
    public ChatKey participant;
    public List<JidKey> mentionedJids;
    public PaymentTransaction transaction;

    public PaymentMessage(Key key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public MessageId getSenderId() {
        return senderId;
    }

    public ChatKey getParticipant() {
        return participant;
    }
}
