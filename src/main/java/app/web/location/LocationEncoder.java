package app.web.location;

import android.location.Location;

import app.web.jid.UserJid;
import app.web.protocol.LocationUpdate;

import java.nio.ByteBuffer;

/**
 * Turns a location fix into an update and packs it for the web client.
 */
public class LocationEncoder {
    private static final LocationEncoder instance = new LocationEncoder();

    public static LocationEncoder getInstance() {
        return instance;
    }

    public LocationUpdate toLocationUpdate(Location location) {
        return new LocationUpdate(null, location.getLatitude(), location.getLongitude(), location.getTime());
    }

    public Encoded encode(LocationUpdate update, UserJid sender) {
        return new Encoded(update);
    }

    public static class Encoded {
        public final LocationUpdate update;

        public Encoded(LocationUpdate update) {
            this.update = update;
        }

        /**
         * Latitude and longitude as doubles, then the time in ms, big-endian.
         */
        public byte[] toBytes() {
            return ByteBuffer.allocate(24).putDouble(update.latitude).putDouble(update.longitude)
                    .putLong(update.timestamp).array();
        }
    }
}
