/*
 * Starts activities through one shared launcher that logs a warning instead of throwing when no
 * activity can handle the intent.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.whatsapp.util.Log;

public class ActivityLauncher {
    private static final ActivityLauncher instance = new ActivityLauncher();

    public static ActivityLauncher getInstance() {
        return instance;
    }

    public void startActivity(Context context, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught, so others, such as SecurityException,
            // still propagate to the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("no activity for " + intent, e);
        }
    }
}
