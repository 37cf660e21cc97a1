package com.talritro.data;

import android.content.ContentValues;

import com.talritro.App;
import com.talritro.yo.yo;

import app.web.protocol.PaymentMessage;
import chatserver.ChatServer;

/**
 * The app's incoming-message path: a message the server delivers is stored, and its delivery receipt
 * goes back unless the mod keeps it back.
 */
public class IncomingMessages {
    public static void receive(PaymentMessage message) {
        ContentValues values = new ContentValues();
        values.put("key_remote_jid", message.keyRemoteJid);
        values.put("key_from_me", message.key.fromMe ? 1 : 0);
        values.put("key_id", message.key.id);
        values.put("data", message.text);
        values.put("timestamp", message.timestamp);
        MessagesDb.getInstance(App.getInstance()).getWritableDatabase().insert("messages", null, values);
        if (!yo.yoHideReceipt(message)) {
            ChatServer.getInstance().receive(message.key);
        }
    }
}
