/*
 * Turns the user's chat actions into outbox messages and store changes. sendChatState sends
 * composing or recording, holds a wake lock and posts a delayed message on the shared timers,
 * which ends the state. Clearing and deleting go through MessageCleaner and ConversationStore, and
 * a status post is sent as a chat state to the status broadcast. getInstance creates the single
 * instance lazily under a lock.
 */
package app.web;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;

import com.talritro.yo.yo;

import app.web.core.ContextHolder;
import app.web.jid.BroadcastJid;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.session.Outbox;
import app.web.store.ConversationStore;
import app.web.store.MessageCleaner;
import app.web.store.MessageStore;

import java.util.Collection;

/**
 * What the user does to a chat: chat states, clearing and deleting, and posting a status.
 */
public class ChatActions {
    /**
     * 25 seconds: this is both how long the wake lock is held and the delay before the follow-up
     * timer message.
     */
    public static final long STATE_TIMEOUT = 25000L;
    private static ChatActions instance;

    public final ChatStateTimers stateTimers = ChatStateTimers.getInstance();
    public final Outbox outbox = Outbox.getInstance();
    public final ConversationStore conversations = ConversationStore.getInstance();
    public final MessageStore messages = MessageStore.getInstance();
    public PowerManager.WakeLock wakeLock;

    public static synchronized ChatActions getInstance() {
        if (instance == null) {
            instance = new ChatActions();
        }
        return instance;
    }

    /**
     * The lock that keeps the phone awake while the user types; held until paused.
     */
    public synchronized PowerManager.WakeLock getWakeLock() {
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) ContextHolder.instance.context
                    .getSystemService(Context.POWER_SERVICE);
            // If no PowerManager is available, the lock stays null, and sendChatState then skips
            // acquiring it.
            wakeLock = manager == null ? null : manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:typing");
            if (wakeLock != null) {
                // Not reference counted, so a burst of typing events does not stack acquires: each
                // acquire only renews the timeout, and one release frees the lock.
                wakeLock.setReferenceCounted(false);
            }
        }
        return wakeLock;
    }

    /**
     * State 0 is composing, 1 recording; paused follows by itself after a while. The mod's privacy
     * switches for the chat may keep the state back.
     */
    public void sendChatState(ChatKey chat, int state) {
        if (chat == null) {
            return;
        }
        yo.setCurr_sJid(chat.getRawString());
        yo.setGroupBoolean(yo.isGroupJid(chat.getRawString()));
        // State 1 is checked with yoHideCR and any other state with yoHideComposeG; a true result
        // returns before any lock, message or timer is taken.
        if (state == 1 ? yo.yoHideCR(null) : yo.yoHideComposeG()) {
            return;
        }
        PowerManager.WakeLock lock = getWakeLock();
        if (lock != null) {
            lock.acquire(STATE_TIMEOUT);
        }
        outbox.send(Message.obtain(null, 0, 0, 0, new ChatState(chat, state == 1 ? "recording" : "composing")));
        // Handler.removeMessages matches the object by identity, so the key from keyFor is used
        // for both the removal and the new message.
        ChatKey key = stateTimers.keyFor(chat);
        // Removing the pending message first restarts the countdown: typing again at 20 s moves
        // the end to 45 s instead of leaving the earlier timer to fire at 25 s. What 5 is for
        // recording and 3 for composing.
        stateTimers.handler.removeMessages(state == 1 ? 5 : 3, key);
        stateTimers.handler.sendMessageDelayed(stateTimers.handler.obtainMessage(state == 1 ? 5 : 3, key),
                STATE_TIMEOUT);
    }

    public void setChatState(ChatKey chat, boolean state, boolean fromPhone, boolean notify) {
        ConversationStore.Chat c = conversations.getChat(chat);
        c.state = state;
        c.modifyTag++;
    }

    public void clearChat(ChatKey chat, boolean keepStarred, boolean fromPhone) {
        MessageCleaner.getInstance().clearAll(chat);
        ConversationStore.Chat c = conversations.getChat(chat);
        // The chat entry is kept with no unread messages, whereas deleteChat removes the entry.
        c.unreadCount = 0;
        c.modifyTag++;
    }

    public void deleteChat(ChatKey chat, boolean fromPhone) {
        MessageCleaner.getInstance().clearAll(chat);
        // The chat's messages are cleared before its entry is removed from the conversations map.
        conversations.chats.remove(chat);
    }

    public void deleteMessages(Collection<PaymentMessage> list, boolean fromPhone) {
        messages.delete(list);
    }

    public void sendStatusUpdate(PaymentMessage message) {
        // The post goes to the status broadcast jid with the state "status " plus the message id,
        // so id ABC gives "status ABC".
        outbox.send(Message.obtain(null, 0, 0, 0, new ChatState(BroadcastJid.STATUS, "status " + message.key.id)));
    }

    /**
     * A chat-state stanza to a chat.
     */
    public static class ChatState {
        public final JidKey chat;
        public final String state;

        public ChatState(JidKey chat, String state) {
            this.chat = chat;
            this.state = state;
        }

        @Override
        public String toString() {
            // Gives, for example, "chatstate available null" when no chat is set, as for the
            // availability states.
            return "chatstate " + state + " " + chat;
        }
    }
}
