/*
 * Holds one shared instance that has no state or behavior of its own.
 */
package app.web.common;

public class FontResources {
    private static final FontResources instance = new FontResources();

    public static FontResources getInstance() {
        return instance;
    }
}
