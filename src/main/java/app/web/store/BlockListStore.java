/*
 * Holds the blocked user jids in one shared concurrent set; adding a jid twice keeps one entry,
 * and null cannot be stored.
 */
package app.web.store;

import app.web.jid.UserJid;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users this phone blocked.
 */
public class BlockListStore {
    private static final BlockListStore instance = new BlockListStore();

    public final Set<UserJid> blocked = ConcurrentHashMap.newKeySet();

    public static BlockListStore getInstance() {
        return instance;
    }
}
