package com.talritro;

import app.web.jid.ChatKey;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A chat screen.
 */
public class Conversation extends android.app.Activity {
    public static final Set<ChatKey> cleared = ConcurrentHashMap.newKeySet();

    /**
     * A chat cleared elsewhere (from the web client) is noted so that its open screen reloads.
     */
    public static void onChatCleared(ChatKey chat) {
        cleared.add(chat);
    }
}
