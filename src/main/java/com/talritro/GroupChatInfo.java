/*
 * Shows a group's participants, named by the keys of Counter, one row each. The activity hands
 * itself and the group key to yo.setGID, which must fill Counter before onCreate reads it. A null
 * key stands for the user and is shown as "You". Each row's view goes to yo.SetMsgs with the
 * participant's key, or "me" for the null key.
 */
package com.talritro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.yo.yo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.web.jid.ChatKey;

/**
 * A group's info: its participants, each with the count of messages they sent in it.
 */
public class GroupChatInfo extends Activity {
    /**
     * Keyed by participant, with null for the user; its order sets the row order.
     */
    public LinkedHashMap<String, Integer> Counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jid = getIntent().getStringExtra("jid");
        setTitle(jid);
        yo.setGID(this, ChatKey.fromString(jid));
        ArrayList<String> participants = new ArrayList<>();
        // Counter must be filled by yo.setGID by now, or this loop throws.
        for (String key : Counter.keySet()) {
            participants.add(key == null ? getString(R.string.you) : key);
        }
        // Kept parallel to participants, so the display text and the raw key share a position.
        ArrayList<String> keys = new ArrayList<>(Counter.keySet());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.group_participant_row, R.id.name, participants) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The user's null key is passed on as "me".
                yo.SetMsgs(keys.get(position) == null ? "me" : keys.get(position), GroupChatInfo.this, row);
                return row;
            }
        });
        setContentView(list);
    }
}
