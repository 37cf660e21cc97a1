/*
 * A thin wrapper over the platform action bar: each setter passes straight to the bar, so the bar
 * given to the constructor must not be null.
 */
package support.ui.app;

import android.app.ActionBar;

/**
 * A screen's title bar, over the platform action bar.
 */
public class TitleBar {
    private final ActionBar bar;

    public TitleBar(ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setBackEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
