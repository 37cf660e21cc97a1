/*
 * Keeps one shared instance, created at class load and returned by getInstance.
 */
package app.web.picker;

public class MessageQueue {
    private static final MessageQueue instance = new MessageQueue();

    public static MessageQueue getInstance() {
        return instance;
    }
}
