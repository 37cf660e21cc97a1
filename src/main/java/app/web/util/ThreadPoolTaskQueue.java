package app.web.util;

/**
 * The app's background executor for store, database and network work.
 */
public class ThreadPoolTaskQueue extends TaskQueue {
    private static final ThreadPoolTaskQueue instance = new ThreadPoolTaskQueue();

    public static ThreadPoolTaskQueue getInstance() {
        return instance;
    }
}
