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

    /**
     * Answers a number look-up from the accounts held (each compared by the digits of its user part),
     * or null when the server can't be reached.
     */
    public Boolean lookUpNumber(String phoneNumber) {
        if (!reachable) {
            return null;
        }
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        for (String account : accounts) {
            if (account.replaceAll("@.*", "").replaceAll("[^0-9]", "").equals(digits)) {
                return true;
            }
        }
        return false;
    }
}
