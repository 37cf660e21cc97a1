package app.web.jid;

/** A user's jid as a message names its sender. */
public class MessageId extends UserJid {
    public MessageId(String user) {
        super(user, null);
    }
}
