/*
 * Sums the unread counts over all stored chats. A zero sum cancels the notification; otherwise it
 * is posted under one fixed id with a plural title. Because the id is fixed, repeated calls
 * replace the same notification instead of adding new ones.
 */
package app.web.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.web.core.ContextHolder;
import app.web.store.ConversationStore;

import com.talritro.R;

/**
 * Brings the unread-messages notification in line with the unread counts.
 */
public class NotificationRefresher {
    public static final int NOTIFICATION_ID = 1;
    private static final NotificationRefresher instance = new NotificationRefresher();

    public static NotificationRefresher getInstance() {
        return instance;
    }

    /**
     * Silent refreshes update the count without alerting again.
     */
    public void refresh(boolean silent) {
        // Example: chats with 2, 0 and 3 unread give 5, and the title takes the plural form for 5.
        int unread = 0;
        for (ConversationStore.Chat chat : ConversationStore.getInstance().chats.values()) {
            unread += chat.unreadCount;
        }
        Context context = ContextHolder.instance.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (unread == 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        // From API 26 on, a notification needs a channel. Creating the same channel id again
        // doesn't add a second channel, so it is done on every refresh.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("messages",
                    context.getString(R.string.web_messages_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "messages");
        } else {
            builder = new Notification.Builder(context);
        }
        // When silent is true, setOnlyAlertOnce keeps an update to an already showing notification
        // from sounding or vibrating again.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setOnlyAlertOnce(silent)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.web_unread_messages, unread,
                        unread));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
