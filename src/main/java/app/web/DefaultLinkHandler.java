package app.web;

import android.text.method.LinkMovementMethod;

/** Lets a text view's link spans take taps. */
public class DefaultLinkHandler extends LinkMovementMethod {
}
