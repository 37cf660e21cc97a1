package app.web.store;

import app.web.jid.JidKey;

public class Contact {
    public final JidKey jid;
    public String addressBookEntry;
    public boolean isRegistered;

    public Contact(JidKey jid) {
        this.jid = jid;
    }

    public <T extends JidKey> T getJid(Class<T> type) {
        return type.isInstance(jid) ? type.cast(jid) : null;
    }
}
