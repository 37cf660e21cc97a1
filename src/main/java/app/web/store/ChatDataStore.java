/*
 * One shared map of draft text per chat; the concurrent map rejects null values, so a draft is
 * cleared by removing its entry.
 */
package app.web.store;

import app.web.jid.ChatKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-chat drafts kept for the web client.
 */
public class ChatDataStore {
    private static final ChatDataStore instance = new ChatDataStore();

    public final Map<ChatKey, String> drafts = new ConcurrentHashMap<>();

    public static ChatDataStore getInstance() {
        return instance;
    }
}
