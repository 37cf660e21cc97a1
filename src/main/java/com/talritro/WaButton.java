/*
 * A plain Button subclass that only passes the layout attributes to its parent, so it can be
 * inflated from XML.
 */
package com.talritro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class WaButton extends Button {
    public WaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
