package chatserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the chat server, which can't be had here: it lives in this process, knows the
 * accounts it was given, answers from them, and keeps what the app sent it so that a run can read it.
 */
public class ChatServer {
    private static final ChatServer instance = new ChatServer();

    public final Set<String> accounts = new LinkedHashSet<>();
    public final List<Object> received = new ArrayList<>();
    public boolean reachable = true;

    public static ChatServer getInstance() {
        return instance;
    }
}
