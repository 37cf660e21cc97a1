/*
 * One shared instance with no state of its own.
 */
package app.web;

public class SystemServices {
    private static final SystemServices instance = new SystemServices();

    public static SystemServices getInstance() {
        return instance;
    }
}
