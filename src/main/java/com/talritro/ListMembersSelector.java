package com.talritro;

import android.app.Activity;
import android.os.Bundle;

/** Picks members for a list (opened from the mod's menu); titled only. */
public class ListMembersSelector extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.list_members);
    }
}
