/*
 * Mutable carrier for a presence action: type, chat and an extra string.
 */
package app.web.protocol;

import app.web.jid.ChatKey;

public class PresenceAction {
    public String type;
    public ChatKey chat;
    public String extra;
}
