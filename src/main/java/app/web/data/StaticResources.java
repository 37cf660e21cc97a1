/*
 * Offers one eagerly created shared instance through getInstance and holds no state.
 */
package app.web.data;

public class StaticResources {
    private static final StaticResources instance = new StaticResources();

    public static StaticResources getInstance() {
        return instance;
    }
}
