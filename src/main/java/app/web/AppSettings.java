/*
 * A stateless singleton, created eagerly, that offers nothing but its accessor.
 */
package app.web;

public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }
}
