package com.talritro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.web.jid.JidKey;
import app.web.store.ContactStore;
import app.web.text.StringResolver;

/** A chat, titled with its contact's name. */
public class Conversation extends Activity {
    public static Intent createIntent(Context context, JidKey jid) {
        return new Intent(context, Conversation.class).putExtra("jid", jid.getRawString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jid = getIntent().getStringExtra("jid");
        if (jid != null) {
            setTitle(StringResolver.getInstance().getDisplayName(ContactStore.getInstance().getContact(JidKey.parse(jid))));
        }
    }
}
