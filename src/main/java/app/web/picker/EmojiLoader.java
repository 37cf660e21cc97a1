/*
 * Builds a fresh, centered TextView for each emoji. The 26 sp size is in scaled pixels, so it
 * follows the user's font scale.
 */
package app.web.picker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class EmojiLoader {
    private static final EmojiLoader instance = new EmojiLoader();

    public static EmojiLoader getInstance() {
        return instance;
    }

    public TextView load(Context context, String emoji) {
        TextView view = new TextView(context);
        view.setText(emoji);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return view;
    }
}
