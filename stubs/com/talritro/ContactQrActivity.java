package com.talritro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the add-by-QR screen, which scans a contact's code with the camera: there is no camera
 * here, so it says so.
 */
public class ContactQrActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.contact_qr_title);
        TextView text = new TextView(this);
        text.setText(R.string.contact_qr_no_camera);
        setContentView(text);
    }
}
