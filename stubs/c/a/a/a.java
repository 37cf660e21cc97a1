package c.a.a;

import android.app.ActionBar;

/**
 * Stand-in for the shrunk compat action bar; hands on to the platform's action bar.
 */
public class a {
    public final ActionBar actionBar;

    public a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void b(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void c(boolean showUp) {
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }
}
