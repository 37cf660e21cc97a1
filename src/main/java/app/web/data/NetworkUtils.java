/*
 * Holds one shared instance that has no state or behavior of its own.
 */
package app.web.data;

public class NetworkUtils {
    private static final NetworkUtils instance = new NetworkUtils();

    public static NetworkUtils getInstance() {
        return instance;
    }
}
