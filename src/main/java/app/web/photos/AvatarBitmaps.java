/*
 * Renders a drawable resource into a new ARGB_8888 bitmap sized to the drawable's intrinsic width
 * and height.
 */
package app.web.photos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.talritro.App;

public class AvatarBitmaps {
    private static final AvatarBitmaps instance = new AvatarBitmaps();

    public static AvatarBitmaps getInstance() {
        return instance;
    }

    /** The drawable, drawn at its own size. */
    public Bitmap getBitmap(int drawableId) {
        Drawable drawable = App.getInstance().getDrawable(drawableId);
        // A drawable with no intrinsic size reports -1, and createBitmap throws
        // IllegalArgumentException for sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The bounds must match the bitmap so that draw fills exactly the bitmap's area.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
