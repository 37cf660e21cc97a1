/*
 * Message model keyed by an immutable Key of chat jid, direction and id. The constructor caches
 * the chat's raw jid string, or null when the key has no chat. Other fields stay mutable, and
 * subclasses add media, location or system data. Key is a value type: equality and hashing use all
 * three parts, so two keys match when chat, direction and id agree.
 */
package app.web.protocol;

import java.util.List;

import app.data.payments.PaymentTransaction;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.jid.MessageId;

/**
 * A chat message as the stores keep it.
 */
public class PaymentMessage {
    public enum MediaState {
        NONE, READY, UPLOADING, DONE
    }

    public final Key key;
    public final String keyRemoteJid;
    public byte mediaType;
    public int status;
    public int origin;
    public long timestamp;
    /**
     * Defaults to 1, the same value MessageTypes.getRowId returns for a null message.
     */
    public long rowId = 1L;
    public String text;
    public PaymentMessage quoted;
    public int messageType;
    public MessageId senderId;
    public ChatKey participant;
    public List<JidKey> mentionedJids;
    public PaymentTransaction transaction;

    public PaymentMessage(Key key) {
        this.key = key;
        this.keyRemoteJid = key.chat == null ? null : key.chat.getRawString();
    }

    public void updateStatus(int status) {
        this.status = status;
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

    public static class Key {
        public final JidKey chat;
        public final boolean fromMe;
        public final String id;

        public Key(JidKey chat, boolean fromMe, String id) {
            this.chat = chat;
            this.fromMe = fromMe;
            this.id = id;
        }

        public ChatKey getChat() {
            return ChatKey.from(chat);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key other = (Key) o;
            return fromMe == other.fromMe && id.equals(other.id)
                    && (chat == null ? other.chat == null : chat.equals(other.chat));
        }

        @Override
        public int hashCode() {
            // The id must be non-null, since both equals and hashCode call methods on it. Keys
            // that differ only in fromMe get hashes exactly one apart.
            return id.hashCode() * 31 + (chat == null ? 0 : chat.hashCode()) + (fromMe ? 1 : 0);
        }

        @Override
        public String toString() {
            return "Key[chat=" + chat + " fromMe=" + fromMe + " id=" + id + "]";
        }
    }
}
