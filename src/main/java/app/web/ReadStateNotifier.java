package app.web;

import app.web.jid.ChatKey;

/**
 * Tells the screens on the phone that a chat was read from the web client.
 */
public class ReadStateNotifier implements Runnable {
    public final WebMessageListener listener;
    public final ChatKey chat;

    public ReadStateNotifier(WebMessageListener listener, ChatKey chat) {
        this.listener = listener;
        this.chat = chat;
    }

    @Override
    public void run() {
        listener.chatReadManager.notifyRead(chat);
    }
}
