package app.web.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread, in the order it was handed in.
 */
public class TaskQueue {
    public final ExecutorService service;

    public TaskQueue() {
        this(Executors.newSingleThreadExecutor());
    }

    public TaskQueue(ExecutorService service) {
        this.service = service;
    }

    public void execute(Runnable task) {
        service.execute(task);
    }
}
