/*
 * Shows a short toast with text from the callback's locale resources. Code 409 picks the
 * outdated-description text, and any other code picks the generic failure text. It uses the
 * application context, so it needs no activity.
 */
package app.web;

import android.widget.Toast;

import com.talritro.App;
import com.talritro.R;

/**
 * Tells the user on the phone that the group description could not be changed.
 */
public class GroupDescriptionErrorTask implements Runnable {
    public final WebMessageListener.SetGroupDescriptionCallback callback;
    public final int code;

    public GroupDescriptionErrorTask(WebMessageListener.SetGroupDescriptionCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        Toast.makeText(App.getInstance(), callback.localeResources.getString(code == 409
                ? R.string.web_group_description_outdated : R.string.web_group_description_failed),
                Toast.LENGTH_SHORT).show();
    }
}
