/*
 * Queries the content uri from the launching intent for each row's id and display name. It keeps
 * one content uri per row in items and one name per row for the list. A tap returns the uri at the
 * tapped position as the result data and closes the screen.
 */
package com.talritro.gallerypicker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.R;

import java.util.ArrayList;

/**
 * Lists the media under the uri it was given and returns the one picked.
 */
public class GalleryPicker extends Activity {
    final ArrayList<Uri> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gallery_pick);
        Uri base = getIntent().getData();
        ArrayList<String> names = new ArrayList<>();
        try (Cursor c = getContentResolver().query(base, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            // A null cursor leaves both lists empty and the screen blank. Try-with-resources
            // closes the cursor even if reading fails.
            while (c != null && c.moveToNext()) {
                // items and names are filled in step, so a list position is also an index into
                // items. For example, row id 42 under the base uri gives base/42.
                items.add(ContentUris.withAppendedId(base, c.getLong(0)));
                names.add(c.getString(1));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().setData(items.get(position)));
            finish();
        });
        setContentView(list);
    }
}
