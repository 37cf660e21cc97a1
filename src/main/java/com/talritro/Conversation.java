package com.talritro;

import android.app.Activity;
import android.os.Bundle;

/** A chat, titled with its jid. */
public class Conversation extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("jid"));
    }
}
