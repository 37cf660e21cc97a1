/*
 * On retry, resets the add-contact screen's lookup attempt count to zero and then looks the number
 * up again, so the retry starts fresh.
 */
package app.web;

import android.view.View;

import com.talritro.AddContactActivity;

public class RetryClickListener implements View.OnClickListener {
    private final AddContactActivity activity;

    public RetryClickListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.lookupAttempts = 0;
        AddContactActivity.refreshContactStatus(activity);
    }
}
