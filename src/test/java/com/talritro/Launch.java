/*
 * Builds the named activity through Robolectric with string extras read from system properties,
 * then prints its title and the text of each non-empty TextView that is visible along with all its
 * ancestors. It then lays the window out at a fixed 480 by 800 pixels, draws it into a bitmap and
 * writes the bitmap as a PNG under target/. Native graphics mode lets the draw produce real
 * pixels.
 */
package com.talritro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts one activity as the host would, prints the texts its screen shows and saves a PNG of it:
 * mvn -q test -Dtest=Launch -Dactivity=com.talritro.HomeActivity [-Dextras=name=value,name=value]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "com.talritro.HomeActivity");
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // Extras arrive as comma-separated name=value pairs split at the first '=', so "a=b=c"
        // gives extra a with value "b=c". A pair with no '=' or with '=' at its start is skipped.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Class.forName throws if the name is unknown, and asSubclass throws ClassCastException if
        // the class is not an Activity. setup() runs the lifecycle through resume before the
        // window is read.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : "") + ": " + activity.getTitle());
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file takes the simple class name, e.g. com.talritro.HomeActivity gives
        // target/HomeActivity.png. The target directory must already exist for the stream to open.
        String png = "target/" + name.substring(name.lastIndexOf('.') + 1) + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so no text inside it
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
