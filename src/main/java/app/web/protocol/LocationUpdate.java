/*
 * Immutable location fix for one user jid: latitude, longitude and a timestamp, all fixed at
 * construction.
 */
package app.web.protocol;

import app.web.jid.UserJid;

public class LocationUpdate {
    public final UserJid jid;
    public final double latitude;
    public final double longitude;
    public final long timestamp;

    public LocationUpdate(UserJid jid, double latitude, double longitude, long timestamp) {
        this.jid = jid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
