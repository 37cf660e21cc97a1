/*
 * Builds its screen in code, as a Done button above a multi-choice list of every contact in the
 * contact store. It keeps the jids in a list that follows the same order as the adapter's rows, so
 * a checked position maps to a jid by index. Pressing Done gathers the checked jids. When at least
 * one is checked it sets the result described on the class, and it always finishes.
 */
package com.talritro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import app.web.store.Contact;
import app.web.store.ContactStore;
import app.web.text.StringResolver;

/**
 * The in-app chat picker: lists the app's contacts and groups and returns the chosen jids as one comma
 * list in "a_b", with result 324 when started with "sch" and 325 with "sch_auto".
 */
public class ContactPicker extends Activity {
    /**
     * Parallel to the adapter: the row at position i shows the contact whose jid is at index i.
     */
    private final ArrayList<String> jids = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.auto_picker_title);
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        for (Contact contact : ContactStore.getInstance().getContacts()) {
            String jid = contact.jid.getRawString();
            jids.add(jid);
            // A contact with no name is shown by its jid.
            names.add(StringResolver.getInstance().getDisplayName(contact, jid));
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(names);
        Button done = new Button(this);
        done.setText(R.string.auto_picker_done);
        done.setOnClickListener(v -> done());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done);
        // A height of 0 with weight 1 lets the list fill the space left below the button.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    private void done() {
        ArrayList<String> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < jids.size(); i++) {
            // Positions that were never touched are not in the array, and get returns false for
            // them.
            if (checked.get(i)) {
                chosen.add(jids.get(i));
            }
        }
        // With nothing checked no result is set, so the caller gets the default cancelled result
        // with no data.
        if (!chosen.isEmpty()) {
            setResult(getIntent().hasExtra("sch_auto") ? 325 : 324, new Intent().putExtra("a_b", TextUtils.join(",", chosen)));
        }
        finish();
    }
}
