/*
 * Answers whether a jid is this phone's own account by asking the shared contact registry.
 */
package app.web;

import app.web.jid.JidKey;

public class MeManager {
    private static final MeManager instance = new MeManager();

    public static MeManager getInstance() {
        return instance;
    }

    public boolean isMe(JidKey jid) {
        return ContactRegistry.getInstance().isMe(jid);
    }
}
