package com.talritro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's entry after a restart: opens the home screen.
 */
public class Main extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
