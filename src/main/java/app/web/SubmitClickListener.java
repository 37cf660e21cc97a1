/*
 * Starts the contacts app's insert screen for a new raw contact, filled with the typed number in
 * international form, and waits for its result under request 2. The extra asks the contacts app to
 * finish after saving, so control returns here.
 */
package app.web;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.talritro.AddContactActivity;

/**
 * Opens the system's new-contact screen with the typed number (request 2).
 */
public class SubmitClickListener implements View.OnClickListener {
    private final AddContactActivity activity;

    public SubmitClickListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, AddContactActivity.getInternationalNumber(activity.getFullNumber()));
        intent.putExtra("finishActivityOnSaveCompleted", true);
        activity.startActivityForResult(intent, 2);
    }
}
