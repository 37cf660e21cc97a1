/*
 * Holds a group-server jid. from narrows a parsed jid and returns null for any other kind.
 */
package app.web.jid;

public class GroupJid extends PhoneJid {
    public GroupJid(String user) {
        super(user);
    }

    public static GroupJid from(JidKey jid) {
        return jid instanceof GroupJid ? (GroupJid) jid : null;
    }
}
