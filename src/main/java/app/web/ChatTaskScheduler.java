package app.web;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs chat work that must happen in order on its own thread.
 */
public class ChatTaskScheduler {
    private static final ChatTaskScheduler instance = new ChatTaskScheduler();

    public final Handler handler;

    public ChatTaskScheduler() {
        HandlerThread thread = new HandlerThread("chat-tasks");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ChatTaskScheduler getInstance() {
        return instance;
    }

    public void schedule(Runnable task) {
        handler.post(task);
    }
}
