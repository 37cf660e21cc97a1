package c.f.j;

import android.view.View;

/**
 * Stand-in for the shrunk compat view helper; hands on to the platform's view.
 */
public class q {
    public static void f(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }
}
