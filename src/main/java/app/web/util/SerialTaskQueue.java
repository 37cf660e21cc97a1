package app.web.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/** Runs runnables in turn on the main thread and background tasks in turn off it. */
public class SerialTaskQueue extends TaskQueue {
    private static final SerialTaskQueue instance = new SerialTaskQueue();

    public static SerialTaskQueue get() {
        return instance;
    }

    public static SerialTaskQueue getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SafeVarargs
    public final <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}
