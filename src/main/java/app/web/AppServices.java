/*
 * A stateless singleton, created eagerly, that offers nothing but its accessor.
 */
package app.web;

public class AppServices {
    private static final AppServices instance = new AppServices();

    public static AppServices getInstance() {
        return instance;
    }
}
