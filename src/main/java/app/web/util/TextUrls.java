/*
 * Finds the first web URL in a text and normalizes a URL's scheme.
 */
package app.web.util;

import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;

public class TextUrls {
    public static String findUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * A URL without a scheme gets http://, and the scheme is lower-cased.
     */
    public static String normalize(String url) {
        int colon = url.indexOf("://");
        if (colon < 0) {
            return "http://" + url;
        }
        return url.substring(0, colon).toLowerCase(Locale.US) + url.substring(colon);
    }
}
