/*
 * Caps status text at MAX_LENGTH units as counted by the activity's getCursorOffset. Each inserted
 * code point is checked against the part of the old text that the edit leaves in place.
 */
package app.web;

import android.text.InputFilter;
import android.text.Spanned;

import com.talritro.TextStatusComposerActivity;

public class TextStatusLengthFilter implements InputFilter {
    public static final int MAX_LENGTH = 700;

    private final TextStatusComposerActivity activity;

    public TextStatusLengthFilter(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Counts only the old text outside the replaced range dstart..dend, so a replacement is
        // not charged for the text it removes.
        int used = TextStatusComposerActivity.getCursorOffset(dest, 0, dstart)
                + TextStatusComposerActivity.getCursorOffset(dest, dend, dest.length());
        int keep = start;
        while (keep < end) {
            // Steps by whole code points, so a surrogate pair is never split when the insertion is
            // cut.
            int next = keep + Character.charCount(Character.codePointAt(source, keep));
            used += TextStatusComposerActivity.getCursorOffset(source, keep, next);
            if (used > MAX_LENGTH) {
                TextStatusComposerActivity.showCharacterLimitExceeded(activity);
                // Keeps the code points before the one that passed the limit. Returning null below
                // accepts the whole insertion.
                return source.subSequence(start, keep);
            }
            keep = next;
        }
        return null;
    }
}
