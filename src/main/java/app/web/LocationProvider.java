/*
 * Reads the location the system last recorded through the passive provider, so no new fix is
 * requested. It returns null when there is no location service, nothing recorded yet, or no
 * location permission.
 */
package app.web;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.web.core.ContextHolder;

/**
 * The phone's last known location.
 */
public class LocationProvider {
    private static final LocationProvider instance = new LocationProvider();

    public static LocationProvider getInstance() {
        return instance;
    }

    public Location getLastLocation() {
        LocationManager manager = (LocationManager) ContextHolder.instance.context
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
