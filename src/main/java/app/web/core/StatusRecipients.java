/*
 * Holds one shared instance that has no state or behavior of its own.
 */
package app.web.core;

public class StatusRecipients {
    private static final StatusRecipients instance = new StatusRecipients();

    public static StatusRecipients getInstance() {
        return instance;
    }
}
