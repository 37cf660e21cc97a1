/*
 * Returns the first web URL in the text, or null when there is none.
 */
package app.web.util;

import android.util.Patterns;

import java.util.regex.Matcher;

public class LinkFinder {
    public static String find(String text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
