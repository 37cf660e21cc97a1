/*
 * Set as a text view's accessibility delegate, it marks the node clickable only when the view's
 * text holds at least one ClickableSpan.
 */
package app.web;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

/** Tells accessibility services how many links a text view holds. */
public class LinkAccessibilityHelper extends View.AccessibilityDelegate {
    public final TextView view;

    public LinkAccessibilityHelper(TextView view) {
        this.view = view;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        CharSequence text = view.getText();
        // Text without spans leaves the node exactly as the default delegate filled it in.
        if (text instanceof Spanned) {
            int links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length;
            info.setClickable(links > 0);
        }
    }
}
