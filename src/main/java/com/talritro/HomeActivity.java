/*
 * Builds the home screen and hands each lifecycle step to static yo hooks. The layout id passes
 * through two yo calls before it is set, the conversations list fragment is added, and the
 * floating button's tap and long press go to yo. Menu creation, resume and activity results are
 * forwarded after the framework's own handling.
 */
package com.talritro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.talritro.yo.yo;

/**
 * The home screen: the chats, with the mod's hooks where their names say.
 */
public class HomeActivity extends Activity {
    public int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(yo.NewOldUI(yo.gb_home_screen_Styles(R.layout.home)));
        yo.homeAfter_setContentView(this);
        // The fragment is added only on a first start, because after a recreation the fragment
        // manager restores the one already attached. Adding it again would stack a second list.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.conversations_list, new ConversationsFragment()).commit();
        }
        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> yo.anyNum());
        fab.setOnLongClickListener(v -> {
            yo.statusSplitter();
            return true;
        });
        yo.H1((ViewGroup) findViewById(R.id.conversations_frame), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        yo.homeAfter_onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        yo.setHoMenu(menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        yo.Home_onActivityResult(requestCode, resultCode, data);
    }
}
