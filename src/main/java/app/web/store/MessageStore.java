/*
 * Holds every message in one concurrent map and answers each chat query by scanning it.
 * getChatMessages filters on the key's chat and sorts by row id, and getFirstRowId, countNewer and
 * MessageHistoryStore build on that order. insert also updates the chat's record in
 * ConversationStore, and for origin 7 it hands the message to PendingMessageStore and Outbox.
 * starred is a separate key set that delete keeps in step with the cache.
 */
package app.web.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.talritro.App;
import com.talritro.data.MessagesDb;

import app.web.jid.ChatKey;
import app.web.jidutils.FileUtils;
import app.web.protocol.PaymentMessage;
import app.web.session.Outbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's messages by key. Row ids rise with each insert, from 2 (1 stands for no row). Each
 * insert is written through to the message database, and its chat made known to the contact store;
 * each delete is written through too.
 */
public class MessageStore {
    private static final MessageStore instance = new MessageStore();

    public final Map<PaymentMessage.Key, PaymentMessage> cache = new ConcurrentHashMap<>();
    public final Set<PaymentMessage.Key> starred = ConcurrentHashMap.newKeySet();
    /**
     * getAndIncrement gives each insert a distinct id, even across threads, and a later insert
     * always gets a higher one, which is what the chat order rests on.
     */
    public final AtomicLong nextRowId = new AtomicLong(2L);
    public final ConversationStore conversations = ConversationStore.getInstance();

    public static MessageStore getInstance() {
        return instance;
    }

    /**
     * Stores the message with the origin it came from; a message from others counts as unread. An
     * own one relayed by the web client (origin 7) goes out to the chat server and stays pending
     * until the server takes it.
     */
    public void insert(PaymentMessage message, int origin) {
        message.origin = origin;
        // A key inserted again replaces the cached message and gets a new, higher row id, so the
        // message moves to the end of its chat's order.
        message.rowId = nextRowId.getAndIncrement();
        cache.put(message.key, message);
        ChatKey chat = message.key.getChat();
        if (chat != null) {
            ConversationStore.Chat c = conversations.getChat(chat);
            // max keeps lastUpdate from going back when an older message arrives later; for
            // example, 500 stays 500 after a message stamped 300.
            c.lastUpdate = Math.max(c.lastUpdate, message.timestamp);
            if (!message.key.fromMe) {
                // Every insert of a message not from me adds one, a repeated insert too.
                c.unreadCount++;
            }
            // Status chats get no contact entry; any other chat gets a nameless one unless a
            // contact is already stored for it.
            if (!FileUtils.isStatusJid(chat)) {
                ContactStore.getInstance().contacts.computeIfAbsent(chat, jid -> new Contact(jid, null));
            }
        }
        // Only these six columns are written; the row id, origin and starred state stay in memory.
        ContentValues values = new ContentValues();
        values.put("key_remote_jid", message.keyRemoteJid);
        values.put("key_from_me", message.key.fromMe ? 1 : 0);
        values.put("key_id", message.key.id);
        values.put("remote_resource", message.participant == null ? null : message.participant.getRawString());
        values.put("data", message.text);
        values.put("timestamp", message.timestamp);
        MessagesDb.getInstance(App.getInstance()).getWritableDatabase().insert("messages", null, values);
        if (origin == 7 && message.key.fromMe) {
            // The message is recorded as pending before the send, so it counts as pending while
            // send runs. Only a return of 200 removes it and stamps the server receipt; any other
            // result leaves it pending.
            PendingMessageStore.getInstance().pending.put(message.key.id, message);
            if (Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, message)) == 200) {
                PendingMessageStore.getInstance().pending.remove(message.key.id);
                setServerReceipt(message.keyRemoteJid, message.key.id);
            }
        }
    }

    /**
     * Notes in the message database that the chat server took the own message.
     */
    public void setServerReceipt(String chat, String id) {
        ContentValues values = new ContentValues();
        values.put("receipt_server_timestamp", System.currentTimeMillis());
        // Matches on the raw chat string, own messages only, and the id; when no row matches, the
        // database is left unchanged.
        MessagesDb.getInstance(App.getInstance()).getWritableDatabase().update("messages", values,
                "key_remote_jid=? AND key_from_me=1 AND key_id=?", new String[]{chat, id});
    }

    public void addMessage(PaymentMessage message) {
        insert(message, 0);
    }

    public PaymentMessage getMessage(PaymentMessage.Key key) {
        return key == null ? null : cache.get(key);
    }

    public Collection<PaymentMessage> getMessages(List<PaymentMessage.Key> keys) {
        // Keys with no cached message are skipped, so the result keeps the list's order but can be
        // shorter.
        List<PaymentMessage> found = new ArrayList<>();
        for (PaymentMessage.Key key : keys) {
            PaymentMessage message = getMessage(key);
            if (message != null) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * Only the in-memory set changes, not the database; unstarring a key that is not starred does
     * nothing.
     */
    public void starMessages(List<PaymentMessage> messages, boolean star, boolean fromPhone) {
        for (PaymentMessage message : messages) {
            if (star) {
                starred.add(message.key);
            } else {
                starred.remove(message.key);
            }
        }
    }

    /**
     * The chat's messages, oldest first.
     */
    public List<PaymentMessage> getChatMessages(ChatKey chat) {
        // Scans the whole cache on every call; chat must not be null, because equals is called on
        // it.
        List<PaymentMessage> list = new ArrayList<>();
        for (PaymentMessage message : cache.values()) {
            if (chat.equals(message.key.chat)) {
                list.add(message);
            }
        }
        // Sorting by row id gives insertion order, since row ids rise with each insert.
        list.sort((a, b) -> Long.compare(a.rowId, b.rowId));
        return list;
    }

    public PaymentMessage find(PaymentMessage.Key key) {
        return getMessage(key);
    }

    public long getFirstRowId(ChatKey chat) {
        List<PaymentMessage> list = getChatMessages(chat);
        // An empty chat gives 1, which no stored message has.
        return list.isEmpty() ? 1L : list.get(0).rowId;
    }

    /**
     * Counts messages with a row id strictly above the given one; for example, row ids 2, 5 and 9
     * with rowId 5 give 1.
     */
    public int countNewer(ChatKey chat, long rowId) {
        int count = 0;
        for (PaymentMessage message : getChatMessages(chat)) {
            if (message.rowId > rowId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes the messages here and from the message database.
     */
    public void delete(Collection<PaymentMessage> messages) {
        Set<PaymentMessage.Key> keys = new HashSet<>();
        SQLiteDatabase db = MessagesDb.getInstance(App.getInstance()).getWritableDatabase();
        for (PaymentMessage message : messages) {
            keys.add(message.key);
            // One database delete per message, matched on the chat string, the from-me flag as "1"
            // or "0", and the id; a message with no row simply matches nothing.
            db.delete("messages", "key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{message.keyRemoteJid, message.key.fromMe ? "1" : "0", message.key.id});
        }
        cache.keySet().removeAll(keys);
        starred.removeAll(keys);
    }
}
