package app.web.protocol;

import app.web.jid.JidKey;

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
    }

    public final Key key;
    public final String keyRemoteJid;
    public String text;
    public long timestamp;

    public PaymentMessage(Key key) {
        this.key = key;
        this.keyRemoteJid = key.remoteJid.getRawString();
    }
}
