package com.talritro.data;

import com.talritro.yo.yo;

import app.web.protocol.PaymentMessage;
import app.web.store.MessageStore;
import chatserver.ChatServer;

/**
 * The app's incoming-message path: a message the server delivers is stored, and its delivery receipt
 * goes back unless the mod keeps it back.
 */
public class IncomingMessages {
    public static void receive(PaymentMessage message) {
        MessageStore.getInstance().addMessage(message);
        if (!yo.yoHideReceipt(message)) {
            ChatServer.getInstance().receive(message.key);
        }
    }
}
