package com.talritro;

import android.content.Context;
import android.util.AttributeSet;

/** A text label shown collapsed until its reader asks for more. */
public class ReadMoreTextView extends TextEmojiLabel {
    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
