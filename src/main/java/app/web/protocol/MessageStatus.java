package app.web.protocol;

/**
 * Message statuses rise as a message moves on (0 unsent, 2 uploaded, 4 delivered, 13 read); the
 * values order them.
 */
public class MessageStatus {
    public static int compare(int status, int other) {
        return Integer.compare(status, other);
    }
}
