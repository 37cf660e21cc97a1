package app.web.core;

import android.content.Context;

import com.talritro.App;

/**
 * The application context for code that has no other way to it.
 */
public class ContextHolder {
    public static final ContextHolder instance = new ContextHolder(App.getInstance());

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
