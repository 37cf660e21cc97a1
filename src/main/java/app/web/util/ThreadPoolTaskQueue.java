package app.web.util;

import java.util.concurrent.Executors;

/**
 * The app's background executor for store, database and network work.
 */
public class ThreadPoolTaskQueue extends TaskQueue {
    private static final ThreadPoolTaskQueue instance = new ThreadPoolTaskQueue();

    public ThreadPoolTaskQueue() {
        super(Executors.newSingleThreadExecutor());
    }

    public static ThreadPoolTaskQueue getInstance() {
        return instance;
    }
}
