/*
 * Keeps one Chat record per chat key in a shared map. getChat creates a record on first use, while
 * the read methods never create one and report zero or false for a chat without a record.
 */
package app.web.store;

import app.web.jid.ChatKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each chat's state: last update, modify tag, unread count, archived.
 */
public class ConversationStore {
    private static final ConversationStore instance = new ConversationStore();

    public final Map<ChatKey, Chat> chats = new ConcurrentHashMap<>();

    public static ConversationStore getInstance() {
        return instance;
    }

    public Chat getChat(ChatKey chat) {
        // Atomic get-or-create: two threads asking for the same new chat get the same record.
        return chats.computeIfAbsent(chat, Chat::new);
    }

    public long getLastUpdate(ChatKey chat) {
        Chat c = chats.get(chat);
        return c == null ? 0L : c.lastUpdate;
    }

    public int getModifyTag(ChatKey chat) {
        Chat c = chats.get(chat);
        return c == null ? 0 : c.modifyTag;
    }

    public int getUnreadCount(ChatKey chat) {
        Chat c = chats.get(chat);
        return c == null ? 0 : c.unreadCount;
    }

    public boolean isArchived(ChatKey chat) {
        Chat c = chats.get(chat);
        return c != null && c.archived;
    }

    /**
     * The fields are plain and unsynchronized; writers such as MessageStore.insert and
     * ArchiveStore.setArchived change them in place on the shared record.
     */
    public static class Chat {
        public final ChatKey jid;
        public long lastUpdate;
        public int modifyTag;
        public int unreadCount;
        public boolean archived;
        public boolean state;

        public Chat(ChatKey jid) {
            this.jid = jid;
        }
    }
}
