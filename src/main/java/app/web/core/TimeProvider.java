/*
 * A shared clock whose now gives wall-clock milliseconds since the epoch.
 */
package app.web.core;

public class TimeProvider {
    private static final TimeProvider instance = new TimeProvider();

    public static TimeProvider getInstance() {
        return instance;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
