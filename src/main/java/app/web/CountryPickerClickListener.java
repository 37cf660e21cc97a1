/*
 * Opens CountryPicker for a result on each click, so the picked country comes back to the activity
 * under request code 1.
 */
package app.web;

import android.content.Intent;
import android.view.View;

import com.talritro.AddContactActivity;
import com.talritro.CountryPicker;

public class CountryPickerClickListener implements View.OnClickListener {
    private final AddContactActivity activity;

    public CountryPickerClickListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, CountryPicker.class), 1);
    }
}
