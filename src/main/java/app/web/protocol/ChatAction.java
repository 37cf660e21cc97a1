/*
 * Mutable carrier for one chat action: chat, type, flags, message keys, mute and pin times.
 */
package app.web.protocol;

import app.web.jid.ChatKey;

public class ChatAction {
    public ChatKey chat;
    public int type;
    public boolean value;
    public boolean flag;
    public PaymentMessage.Key[] keys;
    public PaymentMessage.Key lastKey;
    public long muteExpiration;
    public long pinTimestamp;
}
