/*
 * Scales text size by the given proportion relative to the surrounding text.
 */
package app.web;

import android.text.style.RelativeSizeSpan;

public class ScaleSpan extends RelativeSizeSpan {
    public ScaleSpan(float proportion) {
        super(proportion);
    }
}
