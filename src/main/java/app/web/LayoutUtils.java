/*
 * Helpers for inflating layouts and setting padding that take the app's locale resources. Only the
 * inflate overload that takes ids uses the locale.
 */
package app.web;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.web.core.locale.LocaleResources;

public class LayoutUtils {
    public static View inflate(LocaleResources locale, LayoutInflater inflater, int layout, ViewGroup root, boolean attach) {
        return inflater.inflate(layout, root, attach);
    }

    /** Inflates a layout whose views with the given ids stay left-to-right in every language. */
    public static View inflate(LocaleResources locale, LayoutInflater inflater, int layout, ViewGroup root, boolean attach, int[] ltrIds) {
        View view = inflater.inflate(layout, root, attach);
        // In a right-to-left locale, each listed view is forced left-to-right; in other locales,
        // the ids are not looked up at all.
        if (TextUtils.getLayoutDirectionFromLocale(locale.getLocale()) == View.LAYOUT_DIRECTION_RTL) {
            for (int id : ltrIds) {
                view.findViewById(id).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        return view;
    }

    public static void setPadding(LocaleResources locale, View view, int start, int end) {
        // Uses relative padding, so start and end swap sides in right-to-left layouts, while top
        // and bottom stay as they were.
        view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static void preparePhoneField(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_PHONE);
        // Keeps digits and a leading "+" in their order even inside right-to-left text.
        field.setTextDirection(View.TEXT_DIRECTION_LTR);
    }
}
