/*
 * Opens the contact QR screen from the add-contact activity when the bound view is clicked; the
 * clicked view itself is ignored.
 */
package app.web;

import android.content.Intent;
import android.view.View;

import com.talritro.AddContactActivity;
import com.talritro.ContactQrActivity;

public class AddViaQrClickListener implements View.OnClickListener {
    private final AddContactActivity activity;

    public AddViaQrClickListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ContactQrActivity.class));
    }
}
