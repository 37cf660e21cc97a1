package c.a.a;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Stand-in for the shrunk compat activity base of the app's screens: the title bar's up (back or
 * home) goes back.
 */
public class m extends Activity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
