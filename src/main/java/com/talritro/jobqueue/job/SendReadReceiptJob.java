package com.talritro.jobqueue.job;

import com.talritro.yo.yo;

import chatserver.ChatServer;

/**
 * Sends the read receipts of messages in a chat (of a participant's messages in a group), unless the
 * mod's privacy settings keep them back.
 */
public class SendReadReceiptJob {
    public final String jid;
    public final String participant;
    public final String[] messageIds;

    public SendReadReceiptJob(String jid, String participant, String[] messageIds) {
        this.jid = jid;
        this.participant = participant;
        this.messageIds = messageIds;
    }

    public void run() {
        if (!yo.BlueTi(this)) {
            send();
        }
    }

    public void send() {
        ChatServer.getInstance().received.add(this);
    }
}
