/*
 * Holds one shared instance that has no state or behavior of its own.
 */
package app.web.core;

public class CoreServices {
    private static final CoreServices instance = new CoreServices();

    public static CoreServices getInstance() {
        return instance;
    }
}
