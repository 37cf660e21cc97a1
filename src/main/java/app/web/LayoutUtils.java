package app.web;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.web.core.locale.LocaleResources;

public class LayoutUtils {
    public static View inflate(LocaleResources locale, LayoutInflater inflater, int layout, ViewGroup root, boolean attach) {
        return inflater.inflate(layout, root, attach);
    }

    public static void setPadding(LocaleResources locale, View view, int start, int end) {
        view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
    }
}
