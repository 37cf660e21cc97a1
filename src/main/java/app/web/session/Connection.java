package app.web.session;

import chatserver.ChatServer;

/**
 * The app's connection to the chat server.
 */
public class Connection {
    private static final Connection instance = new Connection();

    public boolean connected() {
        return ChatServer.getInstance().reachable;
    }

    public static Connection getInstance() {
        return instance;
    }
}
