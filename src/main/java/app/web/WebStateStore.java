package app.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the web client asked the phone to keep for it, by key.
 */
public class WebStateStore {
    private static final WebStateStore instance = new WebStateStore();

    public final Map<String, String> values = new ConcurrentHashMap<>();

    public static WebStateStore getInstance() {
        return instance;
    }
}
