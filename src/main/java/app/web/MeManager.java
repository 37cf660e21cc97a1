package app.web;

import app.web.jid.JidKey;

/** Knows the jid of this phone's own account, once it is registered. */
public class MeManager {
    private static final MeManager instance = new MeManager();

    public JidKey me;

    public static MeManager getInstance() {
        return instance;
    }

    public boolean isMe(JidKey jid) {
        return me != null && me.equals(jid);
    }
}
