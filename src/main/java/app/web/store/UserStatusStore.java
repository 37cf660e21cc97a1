/*
 * Holds one ChatInfoMessage per user jid in a shared map; getChangeNumberInfo reads an entry and
 * onNumberChanged drops it.
 */
package app.web.store;

import app.web.jid.UserJid;
import app.web.protocol.PaymentMessage;
import app.web.protocol.message.ChatInfoMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Number changes not yet seen, by the user jid they concern.
 */
public class UserStatusStore {
    private static final UserStatusStore instance = new UserStatusStore();

    public final Map<UserJid, ChatInfoMessage> numberChanges = new ConcurrentHashMap<>();

    public static UserStatusStore getInstance() {
        return instance;
    }

    public PaymentMessage getChangeNumberInfo(UserJid user) {
        return numberChanges.get(user);
    }

    public void onNumberChanged(UserJid user) {
        // Removes the user's entry, so getChangeNumberInfo returns null for that user afterward; a
        // user with no entry changes nothing.
        numberChanges.remove(user);
    }
}
