package app.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.web.jid.ChatKey;
import app.web.session.Outbox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ends typing and recording states: message 3 (composing), 5 (recording) and 4 (paused) for a
 * chat send it the paused state.
 */
public class ChatStateTimers {
    private static final ChatStateTimers instance = new ChatStateTimers();

    public final Map<ChatKey, ChatKey> keys = new ConcurrentHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handle);

    public static ChatStateTimers getInstance() {
        return instance;
    }

    /**
     * One object per chat, so that a chat's timer messages can be removed by it.
     */
    public ChatKey keyFor(ChatKey chat) {
        return keys.computeIfAbsent(chat, c -> c);
    }

    private boolean handle(Message message) {
        ChatKey chat = (ChatKey) message.obj;
        handler.removeMessages(3, chat);
        handler.removeMessages(5, chat);
        Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, new ChatActions.ChatState(chat, "paused")));
        return true;
    }
}
