/*
 * Keeps one shared instance, built eagerly and returned by getInstance.
 */
package app.web.picker;

public class MentionsHelper {
    private static final MentionsHelper instance = new MentionsHelper();

    public static MentionsHelper getInstance() {
        return instance;
    }
}
