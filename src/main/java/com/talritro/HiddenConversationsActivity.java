/*
 * Hosts the chat list fragment for hidden chats. yo.setHOp is set to true when the screen is
 * created and false when it is destroyed, so the flag is on only while this screen exists. The
 * options menu holds a settings item that opens yo's hidden chat settings. Activity results are
 * passed on to yo.
 */
package com.talritro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.talritro.yo.yo;

/**
 * The hidden chats, opened behind their lock; its menu holds their notification settings.
 */
public class HiddenConversationsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_conversations);
        yo.setHOp(true);
        yo.HiActv(this);
        // After a recreation the framework restores the fragment, so adding it again would stack a
        // second list.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new ConversationsFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item's title is looked up by resource name through yo.
        menu.add(yo.getString("menuitem_settings")).setOnMenuItemClickListener(item -> {
            yo.showHChatsSettings(this);
            return true;
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        yo.Home_onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        yo.setHOp(false);
        super.onDestroy();
    }
}
