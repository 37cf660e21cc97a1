/*
 * Tints an image view's drawable with one color for every state.
 */
package app.web.util;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class ViewTint {
    public static void setTint(ImageView view, int color) {
        view.setImageTintList(ColorStateList.valueOf(color));
    }
}
