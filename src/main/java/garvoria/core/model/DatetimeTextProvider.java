/*
 * A timestamp shown as a date, a time or both, with a format defaulting to DateFormat.DEFAULT.
 */
package garvoria.core.model;

import java.text.DateFormat;

public class DatetimeTextProvider extends TextProvider {
    public enum Type {
        DATE,
        TIME,
        DATETIME
    }

    public long timestamp;
    public Type type;
    public int format = DateFormat.DEFAULT;
    public String formattedText;
}
