/*
 * Holds one shared instance, reached through getInstance, and has no other members.
 */
package app.web.user;

public class UserResolver {
    private static final UserResolver instance = new UserResolver();

    public static UserResolver getInstance() {
        return instance;
    }
}
