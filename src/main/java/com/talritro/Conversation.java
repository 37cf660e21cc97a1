/*
 * Shows one chat's messages as plain text rows. It reads the jid from the "jid" extra that
 * createIntent sets, and it loads the data column of every stored message for that jid from the
 * message database, oldest first. The static cleared set is shared across the process and can be
 * written from any thread.
 */
package com.talritro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.data.MessagesDb;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A chat, titled with its jid: its stored messages, oldest first. */
public class Conversation extends Activity {
    /**
     * A concurrent set, so other threads can add to it while a screen reads it.
     */
    public static final Set<ChatKey> cleared = ConcurrentHashMap.newKeySet();

    public static Intent createIntent(Context context, JidKey jid) {
        // The jid is passed as its raw string, the same form the messages table keys on.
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
        String jid = getIntent().getStringExtra("jid");
        setTitle(jid);
        ArrayAdapter<String> texts = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // try-with-resources closes the cursor even if reading a row fails.
        try (Cursor c = MessagesDb.getInstance(this).getReadableDatabase().rawQuery(
                "SELECT data FROM messages WHERE key_remote_jid=? ORDER BY timestamp, _id", new String[]{jid})) {
            while (c.moveToNext()) {
                texts.add(c.getString(0));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(texts);
        setContentView(list);
    }
}
