/*
 * Builds styled text from a template. Each [tag]words[/tag] is replaced by its words, and the
 * words become clickable when the map holds a runnable for that tag. For "Read [terms]the
 * terms[/terms]." the result is "Read the terms." with "the terms" clickable.
 */
package app.web.markup;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text whose parts marked {@code [tag]words[/tag]} become links that run the tag's runnable. */
public class LinkifiedText {
    /**
     * The backreference requires the closing tag to match the opening one. The lazy group takes
     * the shortest span, so tags cannot nest, and without DOTALL a span cannot cross a line.
     */
    private static final Pattern LINK = Pattern.compile("\\[([\\w-]+)\\](.*?)\\[/\\1\\]");

    public static CharSequence build(String text, Map<String, Runnable> actions, final int color, Object typeface) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        Matcher matcher = LINK.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Copies the plain text between the previous match and this one.
            out.append(text, last, matcher.start());
            final Runnable action = actions.get(matcher.group(1));
            int start = out.length();
            out.append(matcher.group(2));
            // A tag with no runnable keeps its words but loses the markup, and the words stay
            // unstyled.
            if (action != null) {
                out.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        action.run();
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        // Only the colour is set. Because the default styling is not called, no
                        // underline is drawn.
                        paint.setColor(color);
                    }
                }, start, out.length(), 0);
            }
            last = matcher.end();
        }
        // Appends whatever follows the last match. Text with no tags comes back unchanged.
        out.append(text, last, text.length());
        return out;
    }
}
