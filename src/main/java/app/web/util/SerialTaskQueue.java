package app.web.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks one after another on a background thread.
 */
public class SerialTaskQueue extends TaskQueue {
    private static final SerialTaskQueue instance = new SerialTaskQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "serial-task-queue");
        thread.setDaemon(true);
        return thread;
    });

    public static SerialTaskQueue get() {
        return instance;
    }

    public static SerialTaskQueue getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
