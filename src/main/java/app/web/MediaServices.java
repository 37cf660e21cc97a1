/*
 * One shared instance, reached through getInstance, with no state of its own.
 */
package app.web;

public class MediaServices {
    private static final MediaServices instance = new MediaServices();

    public static MediaServices getInstance() {
        return instance;
    }
}
