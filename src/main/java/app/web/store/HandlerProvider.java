/*
 * Shares one Handler on the main looper, so any work posted to it runs on the UI thread.
 */
package app.web.store;

import android.os.Handler;
import android.os.Looper;

public class HandlerProvider {
    public static final HandlerProvider instance = new HandlerProvider();

    public final Handler handler = new Handler(Looper.getMainLooper());
}
