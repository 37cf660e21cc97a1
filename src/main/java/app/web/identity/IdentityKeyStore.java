package app.web.identity;

import app.web.jid.UserJid;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This phone's identity key and the identity keys of the users it talks to.
 */
public class IdentityKeyStore {
    private static final IdentityKeyStore instance = new IdentityKeyStore();

    public final byte[] ownKey = new byte[32];
    public final Map<UserJid, byte[]> keys = new ConcurrentHashMap<>();

    public IdentityKeyStore() {
        new SecureRandom().nextBytes(ownKey);
    }

    public static IdentityKeyStore getInstance() {
        return instance;
    }

    public byte[] getKey(UserJid user) {
        return keys.get(user);
    }
}
