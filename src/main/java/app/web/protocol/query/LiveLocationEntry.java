/*
 * Outgoing web payload for one user's live location. The jid goes in the base field, next to
 * expiry, age and location bytes.
 */
package app.web.protocol.query;

import app.web.jid.UserJid;
import app.web.protocol.WebPayload;

public class LiveLocationEntry extends WebPayload {
    public final long expiry;
    public final long age;
    public final byte[] location;

    public LiveLocationEntry(UserJid jid, long expiry, long age, byte[] location) {
        super(false);
        this.jid = jid;
        this.expiry = expiry;
        this.age = age;
        this.location = location;
    }
}
