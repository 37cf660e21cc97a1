package app.web;

import app.web.jid.JidKey;

public class ContactRegistry {
    private static final ContactRegistry instance = new ContactRegistry();

    public static ContactRegistry getInstance() {
        return instance;
    }

    public boolean isMe(JidKey jid) {
        return MeManager.getInstance().isMe(jid);
    }
}
