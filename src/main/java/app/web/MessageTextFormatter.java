package app.web;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

import java.util.List;

import app.web.jid.JidKey;

public class MessageTextFormatter {
    private static final MessageTextFormatter instance = new MessageTextFormatter();

    public static MessageTextFormatter getInstance() {
        return instance;
    }

    /** Marks the web addresses in a message's text as links when {@code links} is set. */
    public void format(Context context, SpannableStringBuilder text, List<JidKey> mentionedJids, boolean fromMe, boolean links) {
        if (links) {
            Linkify.addLinks(text, Linkify.WEB_URLS);
        }
    }
}
