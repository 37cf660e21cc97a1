/*
 * Runs AsyncTasks one after another, in the order they were handed in. They run on the
 * single-thread executor from TaskQueue's default constructor.
 */
package app.web.util;

import android.os.AsyncTask;

public class SerialTaskQueue extends TaskQueue {
    private static final SerialTaskQueue instance = new SerialTaskQueue();

    /**
     * get and getInstance return the same shared queue.
     */
    public static SerialTaskQueue get() {
        return instance;
    }

    public static SerialTaskQueue getInstance() {
        return instance;
    }

    @SafeVarargs
    public final <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(service, params);
    }
}
