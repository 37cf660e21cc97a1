/*
 * Maps each marked chat to its mark in one shared map; a chat without an entry reads as -1.
 */
package app.web.store;

import app.web.jid.ChatKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chats marked unread by hand; -1 is no mark.
 */
public class UnreadMarkStore {
    private static final UnreadMarkStore instance = new UnreadMarkStore();

    public final Map<ChatKey, Integer> marks = new ConcurrentHashMap<>();

    public static UnreadMarkStore getInstance() {
        return instance;
    }

    public int getMark(ChatKey chat) {
        Integer mark = marks.get(chat);
        return mark == null ? -1 : mark;
    }

    public void setMark(ChatKey chat, int mark) {
        // Setting -1 removes the entry instead of storing it, so the map never holds -1, and
        // getMark reads -1 back either way.
        if (mark == -1) {
            marks.remove(chat);
        } else {
            marks.put(chat, mark);
        }
    }
}
