/*
 * Static converters used while reading a payload. Colours and text sizes go through n. Text style
 * and input type names map through fixed switches to Typeface and InputType constants. Each switch
 * throws GarvoriaParseException on any other name, which callers can catch as IOException.
 */
package garvoria.core.components;

import android.graphics.Typeface;
import android.text.InputType;

import d.f.a.a.b.n;
import garvoria.core.json.GarvoriaParseException;

/**
 * Converts the style strings of a payload: colours, text sizes and styles, input types.
 */
public final class StyleParsers {
    private StyleParsers() {
    }

    public static int parseColor(String text) {
        return n.c(text);
    }

    public static float parseTextSize(String text) {
        return n.i(text);
    }

    /**
     * Names are exact lower case: "bold_italic" gives Typeface.BOLD_ITALIC, while "bold italic"
     * throws.
     */
    public static int parseTextStyle(String name) throws GarvoriaParseException {
        switch (name) {
            case "normal":
                return Typeface.NORMAL;
            case "bold":
                return Typeface.BOLD;
            case "italic":
                return Typeface.ITALIC;
            case "bold_italic":
                return Typeface.BOLD_ITALIC;
            default:
                throw new GarvoriaParseException("unknown text style " + name);
        }
    }

    /**
     * Email and password combine TYPE_CLASS_TEXT with a variation flag, since a variation alone
     * names no input class.
     */
    public static int parseInputType(String name) throws GarvoriaParseException {
        switch (name) {
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default:
                throw new GarvoriaParseException("unknown input type " + name);
        }
    }
}
