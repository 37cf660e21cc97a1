/*
 * Shows toasts with the application context, so they don't depend on an activity. The int overload
 * first resolves the string resource.
 */
package app.web;

import android.widget.Toast;

import com.talritro.App;

public class GlobalUi {
    private static final GlobalUi instance = new GlobalUi();

    public static GlobalUi getInstance() {
        return instance;
    }

    public void showToast(int text, int duration) {
        showToast(App.getInstance().getString(text), duration);
    }

    public void showToast(CharSequence text, int duration) {
        Toast.makeText(App.getInstance(), text, duration).show();
    }
}
