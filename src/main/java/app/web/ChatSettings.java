/*
 * Keeps one mutable Settings per chat in a concurrent map. Writers go through getSettings, so an
 * entry appears on the first change. The readers getPinTime and isLocked use a plain get and fall
 * back to defaults without adding an entry.
 */
package app.web;

import app.web.jid.ChatKey;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-chat settings: mute end, pin, lock and the chat flag.
 */
public class ChatSettings {
    private static final ChatSettings instance = new ChatSettings();

    public final Map<ChatKey, Settings> settings = new ConcurrentHashMap<>();

    public static ChatSettings getInstance() {
        return instance;
    }

    public Settings getSettings(ChatKey chat) {
        return settings.computeIfAbsent(chat, c -> new Settings());
    }

    /**
     * Gives 0 for a chat with no entry or one that is not pinned, so callers can sort on the value
     * directly.
     */
    public long getPinTime(ChatKey chat) {
        Settings s = settings.get(chat);
        return s == null || !s.pinned ? 0L : s.pinTime;
    }

    /**
     * A fresh set built by scanning every entry, so later pins or unpins don't change it.
     */
    public Set<ChatKey> getPinnedChats() {
        Set<ChatKey> pinned = new HashSet<>();
        for (Map.Entry<ChatKey, Settings> entry : settings.entrySet()) {
            if (entry.getValue().pinned) {
                pinned.add(entry.getKey());
            }
        }
        return pinned;
    }

    public boolean isLocked(ChatKey chat) {
        Settings s = settings.get(chat);
        return s != null && s.locked;
    }

    public void markChat(ChatKey chat) {
        getSettings(chat).marked = true;
    }

    public void unmarkChat(ChatKey chat) {
        getSettings(chat).marked = false;
    }

    public void pin(ChatKey chat, long time) {
        setPinned(chat, true, time);
    }

    /**
     * Unpinning resets pinTime to 0, so an old pin time is never read back.
     */
    public void setPinned(ChatKey chat, boolean pinned, long time) {
        Settings s = getSettings(chat);
        s.pinned = pinned;
        s.pinTime = pinned ? time : 0L;
    }

    public static class Settings {
        /**
         * Stays -1 until a mute end is set.
         */
        public volatile long muteEnd = -1L;
        public volatile boolean pinned;
        public volatile long pinTime;
        public volatile boolean locked;
        public volatile boolean marked;

        public long getMuteEnd() {
            return muteEnd;
        }
    }
}
