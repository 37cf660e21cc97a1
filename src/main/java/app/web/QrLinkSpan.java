/*
 * A tappable span on the add-contact screen that starts the contact QR screen. When drawn it only
 * sets the underline, since the superclass styling is never called.
 */
package app.web;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talritro.AddContactActivity;
import com.talritro.ContactQrActivity;

public class QrLinkSpan extends ClickableSpan {
    private final AddContactActivity activity;

    public QrLinkSpan(AddContactActivity activity) {
        this.activity = activity;
    }

    /** Leaves the colour to the span the screen sets beside this one. */
    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(true);
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ContactQrActivity.class));
    }
}
