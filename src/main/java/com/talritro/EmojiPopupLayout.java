/*
 * A LinearLayout that can be inflated from XML, with no behavior of its own.
 */
package com.talritro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmojiPopupLayout extends LinearLayout {
    public EmojiPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
