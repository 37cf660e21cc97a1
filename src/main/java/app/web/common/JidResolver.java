/*
 * Holds one shared instance that has no state or behavior of its own.
 */
package app.web.common;

public class JidResolver {
    private static final JidResolver instance = new JidResolver();

    public static JidResolver getInstance() {
        return instance;
    }
}
