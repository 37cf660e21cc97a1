package app.web.text;

public class StringResolver {
    private static final StringResolver instance = new StringResolver();

    public static StringResolver getInstance() {
        return instance;
    }
}
