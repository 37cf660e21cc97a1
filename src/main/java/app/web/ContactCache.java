/*
 * Holds one eagerly created shared instance, reached through getInstance, and no state.
 */
package app.web;

public class ContactCache {
    private static final ContactCache instance = new ContactCache();

    public static ContactCache getInstance() {
        return instance;
    }
}
