package app.web.session;

import chatserver.ChatServer;

/**
 * The app's connection to the chat server.
 */
public class Connection {
    private static final Connection instance = new Connection();

    public volatile boolean connected = ChatServer.getInstance().reachable;

    public static Connection getInstance() {
        return instance;
    }
}
