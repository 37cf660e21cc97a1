package app.web;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A callback that times out when no answer comes within the given time.
 */
public abstract class TimeoutCallback {
    public final Timer timer = new Timer(true);
    public volatile boolean finished;
    public volatile boolean timedOut;

    public TimeoutCallback(long timeoutMs) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMs);
    }

    public abstract void onTimeout();
}
