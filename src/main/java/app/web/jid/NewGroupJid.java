package app.web.jid;

import java.util.Random;

/**
 * The jid of a group made on this phone before the server has given it its own.
 */
public class NewGroupJid extends GroupJid implements GroupJidType {
    public NewGroupJid(String user) {
        super(user);
    }

    public static NewGroupJid generate(Random idSource) {
        return new NewGroupJid(Long.toHexString(idSource.nextLong() & Long.MAX_VALUE));
    }
}
