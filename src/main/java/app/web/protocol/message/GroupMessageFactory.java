package app.web.protocol.message;

import app.web.jid.GroupJid;
import app.web.jid.UserJid;
import app.web.protocol.PaymentMessage;

import java.util.List;
import java.util.UUID;

/**
 * Makes the system messages of a group's life (created, creation failed).
 */
public class GroupMessageFactory {
    private static final GroupMessageFactory instance = new GroupMessageFactory();

    public static GroupMessageFactory getInstance() {
        return instance;
    }

    /**
     * Status 2 is a group being created, 3 one that could not be created.
     */
    public PaymentMessage createGroupMessage(GroupJid group, long timestamp, int status, String subject,
            List<UserJid> participants) {
        ChatInfoMessage message = new ChatInfoMessage(new PaymentMessage.Key(group, true,
                UUID.randomUUID().toString()));
        message.timestamp = timestamp;
        message.status = status;
        message.text = subject + " " + participants;
        return message;
    }
}
