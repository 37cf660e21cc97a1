/*
 * A plain FrameLayout subclass, inflatable from XML, with no behaviour of its own.
 */
package com.talritro.gif_search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GifSearchContainer extends FrameLayout {
    public GifSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
