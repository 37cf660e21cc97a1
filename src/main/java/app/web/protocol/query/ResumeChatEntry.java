package app.web.protocol.query;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;

/**
 * What the web client holds of one chat when it resumes.
 */
public class ResumeChatEntry {
    public JidKey jid;
    public PaymentMessage.Key lastMessageKey;
    public boolean archived;
    public long muteExpiration;
    public int unreadCount;
    public boolean restricted;
    public boolean markedUnread;
    public long pinTimestamp;
    public String primaryJid;
    public String secondaryJid;
    public int modifyTag;
    public boolean fullSync;
}
