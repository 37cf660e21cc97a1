package app.web.jid;

/**
 * A chat jid whose user part starts with a phone number: a group made as creator-time.
 */
public class PhoneJid extends ChatKey {
    public PhoneJid(String user) {
        super(user, null, GROUP_SERVER, TYPE_GROUP);
    }
}
