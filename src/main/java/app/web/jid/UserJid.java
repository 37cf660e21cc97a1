/*
 * Holds a person's jid on the user server, which may carry an agent. from returns null for
 * anything else, including a plain JidKey.
 */
package app.web.jid;

public class UserJid extends ChatKey {
    public UserJid(String user, String agent) {
        super(user, agent, USER_SERVER, TYPE_USER);
    }

    public static UserJid from(JidKey jid) {
        return jid instanceof UserJid ? (UserJid) jid : null;
    }
}
