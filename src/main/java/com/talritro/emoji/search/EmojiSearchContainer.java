/*
 * A plain FrameLayout subclass, inflatable from XML, that adds nothing to its parent's behaviour.
 */
package com.talritro.emoji.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EmojiSearchContainer extends FrameLayout {
    public EmojiSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
