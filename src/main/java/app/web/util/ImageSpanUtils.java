/*
 * Puts an icon before a line of text and sizes it to the height of the paint's font.
 */
package app.web.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;

public class ImageSpanUtils {
    /** Puts the drawable, sized to the text's line, before the text. */
    public static CharSequence insertDrawable(Spanned text, Drawable drawable, TextPaint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so with an ascent of -30 and a descent of 8 the icon is a 38-pixel
        // square.
        int size = metrics.descent - metrics.ascent;
        drawable.setBounds(0, 0, size, size);
        // The image span covers the first space, and the second space stays as a gap before the
        // text.
        SpannableStringBuilder builder = new SpannableStringBuilder("  ").append(text);
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
