/*
 * A WaTextView that keeps the LinkAccessibilityHelper it was given, so callers can ask whether one
 * is set. Link taps go through a DefaultLinkHandler installed as its movement method.
 */
package com.talritro;

import android.content.Context;
import android.util.AttributeSet;

import app.web.DefaultLinkHandler;
import app.web.LinkAccessibilityHelper;

/** A text view whose links take taps and are told to accessibility services. */
public class TextEmojiLabel extends WaTextView {
    private LinkAccessibilityHelper accessibilityHelper;

    public TextEmojiLabel(Context context) {
        super(context);
    }

    public TextEmojiLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasAccessibilityHelper() {
        return accessibilityHelper != null;
    }

    public void setAccessibilityHelper(LinkAccessibilityHelper helper) {
        accessibilityHelper = helper;
        // The helper is both stored and installed as the accessibility delegate, so
        // hasAccessibilityHelper reports what the view actually uses.
        setAccessibilityDelegate(helper);
    }

    public void setLinkHandler(DefaultLinkHandler handler) {
        setMovementMethod(handler);
    }
}
