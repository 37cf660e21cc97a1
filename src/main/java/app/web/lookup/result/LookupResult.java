package app.web.lookup.result;

import app.web.jid.MessageId;

public class LookupResult {
    /** 1: the number is on the app, 2: it is not. */
    public int status;
    public MessageId jid;
}
