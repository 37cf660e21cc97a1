package com.talritro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A chat, titled with its jid. */
public class Conversation extends Activity {
    public static final Set<ChatKey> cleared = ConcurrentHashMap.newKeySet();

    public static Intent createIntent(Context context, JidKey jid) {
        return new Intent(context, Conversation.class).putExtra("jid", jid.getRawString());
    }

    /**
     * A chat cleared elsewhere (from the web client) is noted so that its open screen reloads.
     */
    public static void onChatCleared(ChatKey chat) {
        cleared.add(chat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("jid"));
    }
}
