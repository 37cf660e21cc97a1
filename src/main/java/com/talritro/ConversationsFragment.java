/*
 * Lists chats and lets the user select several of them. On the hidden chats screen the list is the
 * set filled by yo.HCoN. Elsewhere it is every distinct chat jid in the messages table, newest
 * activity first, except those yo.H3T returns true for. The chats list backs the adapter, so a row
 * position indexes it directly. While the multi-select action mode is open, selectedChats follows
 * the checked rows in the order they were checked. It is emptied when the mode ends. A plain tap
 * hands the chat's jid to dep.onContactPicked.
 */
package com.talritro;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.data.MessagesDb;
import com.talritro.yo.dep;
import com.talritro.yo.yo;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import app.web.jid.ChatKey;

/**
 * The list of chats: on the home screen those in the message store that are not hidden, on the
 * hidden chats screen the hidden ones. Selected chats get the mod's hide or unhide option.
 */
public class ConversationsFragment extends Fragment {
    /**
     * Filled only while the action mode is open, and cleared when it closes.
     */
    public LinkedHashSet<ChatKey> selectedChats = new LinkedHashSet<>();
    /**
     * The adapter's data: row position i is chats.get(i).
     */
    final ArrayList<ChatKey> chats = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof HiddenConversationsActivity) {
            LinkedHashSet<ChatKey> hidden = new LinkedHashSet<>();
            // Only what is in the set after this call gets listed.
            yo.HCoN(hidden);
            chats.addAll(hidden);
        } else {
            try (Cursor c = MessagesDb.getInstance(getActivity()).getReadableDatabase().rawQuery(
                    "SELECT key_remote_jid FROM messages GROUP BY key_remote_jid ORDER BY max(timestamp) DESC", null)) {
                while (c.moveToNext()) {
                    // Rows for which yo.H3T returns true are left out of the home list.
                    if (!yo.H3T(c.getString(0))) {
                        chats.add(ChatKey.fromString(c.getString(0)));
                    }
                }
            }
        }
        ListView list = new ListView(getActivity());
        list.setId(R.id.conversations);
        // The activated row layout highlights checked rows; each row's text is the ChatKey's
        // string form.
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, chats));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                if (checked) {
                    selectedChats.add(chats.get(position));
                } else {
                    selectedChats.remove(chats.get(position));
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning true lets the action mode start with the menu items yo.addHiOpt adds.
                yo.addHiOpt(menu, ConversationsFragment.this);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // false means the menu was not changed here.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Clicks are not handled here, so this returns false.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                selectedChats.clear();
            }
        });
        // A tap outside the action mode opens the tapped chat through dep.
        list.setOnItemClickListener((parent, view, position, id) -> dep.onContactPicked(dep.chatJid(chats.get(position))));
        return list;
    }
}
