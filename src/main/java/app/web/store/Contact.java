package app.web.store;

import app.web.jid.JidKey;

public class Contact {
    public final JidKey jid;
    public String name;

    public Contact(JidKey jid, String name) {
        this.jid = jid;
        this.name = name;
    }

    public JidKey getJid() {
        return jid;
    }
}
