/*
 * receive stores the message first, then looks up the chat's contact, which both yo hooks and the
 * notification use. The notification channel is created on every call, and creating one whose id
 * already exists does not add a second. Each notification is tagged with the chat jid and id 0, so
 * a new message in the same chat replaces the previous notice.
 */
package com.talritro.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.talritro.App;
import com.talritro.R;
import com.talritro.yo.yo;

import app.web.protocol.PaymentMessage;
import app.web.store.Contact;
import app.web.store.ContactStore;
import app.web.store.MessageStore;
import app.web.text.StringResolver;
import chatserver.ChatServer;

/**
 * The app's incoming-message path: a message the server delivers is stored, notified unless its chat
 * is hidden, and its delivery receipt goes back unless the mod keeps it back.
 */
public class IncomingMessages {
    public static void receive(PaymentMessage message) {
        MessageStore.getInstance().addMessage(message);
        Contact contact = ContactStore.getInstance().getContact(message.key.chat);
        if (!yo.HNoNotif(contact)) {
            NotificationManager manager = App.getInstance().getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("messages",
                    App.getInstance().getString(R.string.web_messages_channel), NotificationManager.IMPORTANCE_DEFAULT));
            // In a group the sender is the participant, so the participant's contact is looked up.
            // In a one-to-one chat the participant is null and the chat's contact names the
            // sender. yo.HNotifTitle receives both the chat contact and that name.
            manager.notify(message.keyRemoteJid, 0, new Notification.Builder(App.getInstance(), "messages")
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(yo.HNotifTitle(contact, StringResolver.getInstance().getDisplayName(message.participant == null ? contact
                            : ContactStore.getInstance().getContact(message.participant))))
                    .setContentText(message.text).build());
        }
        // The receipt step comes after storing and notifying, and the message stays stored
        // whatever yo.yoHideReceipt returns.
        if (!yo.yoHideReceipt(message)) {
            ChatServer.getInstance().receive(message.key);
        }
    }
}
