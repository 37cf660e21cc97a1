package c.a.a;

import android.app.Activity;

/**
 * Stand-in for the shrunk compat activity base of the app's screens.
 */
public class m extends Activity {
}
