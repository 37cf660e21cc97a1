/*
 * A clickable link that opens its address with a view intent through the app's activity launcher
 * and draws in a colour fixed when the span is built.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import app.web.core.CoreServices;

/** A link in a message, in the colour of the message's direction. */
public class MessageUrlSpan extends URLSpan {
    public final ActivityLauncher activityLauncher;
    public final int color;

    public MessageUrlSpan(CoreServices appEnvironment, ActivityLauncher activityLauncher, ContactCache contactCache, String url, int color) {
        super(url);
        this.activityLauncher = activityLauncher;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        activityLauncher.startActivity(widget.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(getURL())));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The superclass call applies the usual link styling, such as the underline, before the
        // colour is replaced with this span's own.
        super.updateDrawState(paint);
        paint.setColor(color);
    }
}
