/*
 * Offers one eagerly created shared instance through getInstance and holds no state.
 */
package app.web.lookup;

public class LookupHelper {
    private static final LookupHelper instance = new LookupHelper();

    public static LookupHelper getInstance() {
        return instance;
    }
}
