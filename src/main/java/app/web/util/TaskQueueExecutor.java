package app.web.util;

import java.util.concurrent.Executor;

/**
 * An executor for tasks that run on a task queue.
 */
public class TaskQueueExecutor implements Executor {
    private final TaskQueue queue;

    public TaskQueueExecutor(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void execute(Runnable task) {
        queue.execute(task);
    }
}
