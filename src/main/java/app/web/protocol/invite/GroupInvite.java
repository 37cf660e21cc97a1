/*
 * Immutable group invite holding the group, its invite code and an expiration value, all set once.
 */
package app.web.protocol.invite;

import app.web.jid.GroupJid;

public class GroupInvite {
    public final GroupJid group;
    public final String code;
    public final long expiration;

    public GroupInvite(GroupJid group, String code, long expiration) {
        this.group = group;
        this.code = code;
        this.expiration = expiration;
    }
}
