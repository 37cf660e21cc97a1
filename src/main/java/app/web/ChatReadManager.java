package app.web;

import android.content.Context;

import com.talritro.jobqueue.job.SendReadReceiptJob;

import app.web.jid.ChatKey;
import app.web.protocol.PaymentMessage;
import app.web.store.ConversationStore;
import app.web.store.UnreadMarkStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Marks chats read or unread, and tells those who show read state.
 */
public class ChatReadManager {
    private static final ChatReadManager instance = new ChatReadManager();

    public final ConversationStore conversations = ConversationStore.getInstance();
    public final UnreadMarkStore marks = UnreadMarkStore.getInstance();
    public final List<ReadListener> readListeners = new CopyOnWriteArrayList<>();

    public static ChatReadManager getInstance() {
        return instance;
    }

    public void markUnread(ChatKey chat, boolean unread) {
        marks.setMark(chat, unread ? 1 : -1);
        conversations.getChat(chat).modifyTag++;
    }

    /**
     * Reads the chat up to the given message: it has nothing unread and no unread mark after, and
     * a read receipt goes out for that message when asked, unless the mod keeps it back.
     */
    public void markRead(Context context, ChatKey chat, boolean fromPhone, PaymentMessage.Key key, Integer count,
            boolean sendReceipt) {
        ConversationStore.Chat c = conversations.getChat(chat);
        c.unreadCount = 0;
        marks.setMark(chat, -1);
        if (sendReceipt && key != null && !key.fromMe) {
            new SendReadReceiptJob(key.chat.getRawString(), null, new String[]{key.id}).run();
        }
    }

    public void notifyRead(ChatKey chat) {
        for (ReadListener listener : readListeners) {
            listener.onRead(chat);
        }
    }

    public interface ReadListener {
        void onRead(ChatKey chat);
    }
}
