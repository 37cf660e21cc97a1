/*
 * Holds one eagerly created shared instance, reached through getInstance, and no state.
 */
package app.web;

public class ContactManager {
    private static final ContactManager instance = new ContactManager();

    public static ContactManager getInstance() {
        return instance;
    }
}
