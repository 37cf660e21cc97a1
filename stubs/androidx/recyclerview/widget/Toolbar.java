package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the library's tool bar, which the rule form only declares: the platform's one.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }
}
