/*
 * A shared clock whose now returns wall-clock milliseconds since the epoch.
 */
package app.web.data;

public class AppClock {
    public static final AppClock instance = new AppClock();

    public long now() {
        return System.currentTimeMillis();
    }
}
