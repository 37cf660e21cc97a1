/*
 * Normalizes text to NFC and counts code points, so a surrogate pair counts as one character.
 */
package app.web.common;

import java.text.Normalizer;

public class EmojiText {
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    public static int countCharacters(CharSequence text, int start, int end) {
        return Character.codePointCount(text, start, end);
    }
}
