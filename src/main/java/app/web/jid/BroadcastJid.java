/*
 * Holds jids on the broadcast server. STATUS equals what JidKey.parse returns for
 * status@broadcast.
 */
package app.web.jid;

public class BroadcastJid extends ChatKey {
    public static final BroadcastJid STATUS = new BroadcastJid("status", TYPE_STATUS);

    public BroadcastJid(String user, int type) {
        super(user, null, BROADCAST_SERVER, type);
    }
}
