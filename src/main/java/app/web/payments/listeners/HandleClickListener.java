package app.web.payments.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Offers to call a party known only by its payment handle, a phone number. */
public class HandleClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String handle;

    public HandleClickListener(Activity activity, String handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", handle, null)));
    }
}
