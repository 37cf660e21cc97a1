/*
 * Polls the chat server's reachability and caches the last value seen. It posts on the event bus
 * only when that value flips. awaitConnection blocks the calling thread until the server is
 * reachable or the timeout passes.
 */
package app.web.network;

import app.web.ConnectionTimeoutException;
import app.web.EventBus;
import chatserver.ChatServer;

/**
 * The app's connection to the chat server: it is up while the server can be reached, and each change
 * is posted on the event bus.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private static final long POLL_INTERVAL = 100;

    /**
     * Starts true, so a first poll that finds the server reachable posts nothing.
     */
    private boolean connected = true;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void awaitConnection(long timeoutMillis) throws ConnectionTimeoutException {
        // Example with a 250 ms timeout: checks run at about 0, 100, 200 and 300 ms. The check at
        // 300 ms is the first one past the deadline, so the exception is thrown there if it still
        // fails. With a timeout of 0, a failing first check throws at once.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!updateConnected()) {
            if (System.currentTimeMillis() >= deadline) {
                throw new ConnectionTimeoutException("no connection after " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                throw new ConnectionTimeoutException("interrupted while waiting for a connection");
            }
        }
    }

    /**
     * Synchronized so that a flip is detected and posted once, even when several threads poll at
     * the same time.
     */
    private synchronized boolean updateConnected() {
        boolean reachable = ChatServer.getInstance().reachable;
        if (reachable != connected) {
            connected = reachable;
            EventBus.instance.postConnectionChanged(connected);
        }
        return connected;
    }
}
