package app.web.store;

import app.web.jid.JidKey;

/**
 * A contact or group as the app knows it.
 */
public class Contact {
    public final JidKey jid;
    public String name;
    public String addressBookEntry;
    public boolean isRegistered;
    public boolean exited;
    public Description description = new Description(null, null);

    public Contact(JidKey jid, String name) {
        this.jid = jid;
        this.name = name;
    }

    /**
     * The contact's jid when it is of the given class, else null.
     */
    public <T extends JidKey> T getJid(Class<T> type) {
        return type.isInstance(jid) ? type.cast(jid) : null;
    }

    public JidKey getJid() {
        return jid;
    }

    public JidKey getRawJid() {
        return jid;
    }

    public boolean isExited() {
        return exited;
    }

    public static class Description {
        public final String id;
        public final String text;

        public Description(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }
}
