/*
 * Holds one shared handler bound to the main looper, so any thread can post work to the UI thread.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;

public class MainThreadDispatcher {
    private static final MainThreadDispatcher instance = new MainThreadDispatcher();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadDispatcher getInstance() {
        return instance;
    }
}
