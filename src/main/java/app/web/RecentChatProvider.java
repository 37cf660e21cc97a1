/*
 * Lists the chats held in the shared conversation store, copied into a new list so callers can
 * change it without touching the store's key set; order follows that map's keys.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.store.ConversationStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats the phone has.
 */
public class RecentChatProvider {
    private static final RecentChatProvider instance = new RecentChatProvider();

    public final ConversationStore conversations = ConversationStore.getInstance();

    public static RecentChatProvider getInstance() {
        return instance;
    }

    public List<ChatKey> getChats() {
        return new ArrayList<>(conversations.chats.keySet());
    }
}
