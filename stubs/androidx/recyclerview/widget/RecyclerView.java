package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the list view: a vertical layout; m() describes it for log lines.
 */
public class RecyclerView extends LinearLayout {
    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public String m() {
        return " " + getClass().getSimpleName() + ", children: " + getChildCount();
    }
}
