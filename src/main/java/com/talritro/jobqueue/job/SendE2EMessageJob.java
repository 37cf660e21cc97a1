/*
 * An immutable pair of a jid and a message id. Its describe text starts with "; " so it can follow
 * other text, as in "; jid=a; id=b".
 */
package com.talritro.jobqueue.job;

public class SendE2EMessageJob {
    public final String jid;
    public final String messageId;

    public SendE2EMessageJob(String jid, String messageId) {
        this.jid = jid;
        this.messageId = messageId;
    }

    public String describe() {
        return "; jid=" + jid + "; id=" + messageId;
    }
}
