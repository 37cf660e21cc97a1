package com.talritro;

import android.app.Activity;
import android.os.Bundle;

/** Web image search, opened with the typed query; titled with it. */
public class WebImagePicker extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String query = getIntent().getStringExtra("query");
        setTitle(query == null ? getString(R.string.web_image_search) : query);
    }
}
