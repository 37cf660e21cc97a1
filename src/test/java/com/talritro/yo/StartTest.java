/*
 * Starts the app through SeededApp, which preloads a locked chat list and a language choice. It
 * then checks what start-up and HomeActivity show: the H3T lookups, the applied language, the home
 * menu targets, the number dialog, and the dialogs fed from YoServer. One test swaps in the plain
 * App to check that a message delivered through ChatServer is listed. waitFor() polls a condition
 * while draining the main looper, for work that finishes after setup() returns.
 */
package com.talritro.yo;

import app.web.jid.JidKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import com.talritro.App;
import com.talritro.Conversation;
import com.talritro.HomeActivity;
import com.talritro.R;
import com.talritro.youbasha.ui.YoSettings.AllSettings;
import com.talritro.youbasha.ui.YoSettings.SecPrivacy;
import com.talritro.youbasha.ui.activity.CallsPrivacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import taldavik.options.AutoSc;
import taldavik.options.Auto_message;
import yoserver.YoServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.SeededApp.class)
public class StartTest {
    /**
     * YoApp.onCreate runs seed() before super.onCreate, so these values are stored before the app
     * starts.
     */
    public static class SeededApp extends YoApp {
        @Override
        protected void seed() {
            // hidech_lockedlist uses a bracketed, comma-separated form. H3T is expected to report
            // both jids in it and no others.
            getSharedPreferences(shp.PRIVATE, Context.MODE_PRIVATE).edit()
                    .putString("hidech_lockedlist", "[111@" + JidKey.USER_SERVER + ", 222-333@" + JidKey.GROUP_SERVER + "]").commit();
            // Language 3 is expected to start the app in Spanish.
            getSharedPreferences(shp.PUBLIC, Context.MODE_PRIVATE).edit().putString("Language", "3").commit();
        }
    }

    /**
     * Runs up to 200 rounds of 10 ms and idles the main looper each round so posted callbacks run.
     * It returns quietly on timeout, so the caller must still assert the outcome.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void appStartsThroughYoAndShowsHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(yo.H3T("111@" + JidKey.USER_SERVER));
        assertTrue(yo.H3T("222-333@" + JidKey.GROUP_SERVER));
        assertFalse(yo.H3T("444@" + JidKey.USER_SERVER));
        assertEquals("es", yo.getCtx().getResources().getConfiguration().locale.getLanguage());
        assertEquals("es", shp.mainPrefs.getString("forced_language", null));
        assertNotNull(yo.dbHelper);

        // Building HomeActivity is expected to set yo.Homeac and, with no home style chosen, to
        // add a view tagged home_default.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home, yo.Homeac);
        assertNotNull(home.findViewById(R.id.conversations));
        assertEquals("home_default", home.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("home_default").getTag());
    }

    @Test
    public void autoScOpensWithTitleBar() {
        AutoSc screen = Robolectric.buildActivity(AutoSc.class).setup().get();
        // AutoSc is expected to set its title and action bar to Messages and to show the up arrow,
        // and pressing home finishes it.
        assertEquals("Messages", screen.getTitle().toString());
        assertEquals("Messages", screen.getActionBar().getTitle().toString());
        int options = screen.getActionBar().getDisplayOptions();
        assertTrue((options & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(application = App.class)
    public void firstStartListsADeliveredMessage() {
        chatserver.ChatServer.getInstance().deliverMessage("444@" + JidKey.USER_SERVER, null, "f1", "hi", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(1, ((android.widget.ListView) home.findViewById(R.id.conversations)).getCount());
    }

    @Test
    public void homeMenuOpensEachTarget() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // The home menu is expected to have seven items. The array gives the activity each item
        // opens, with null at index 2 for Restart and at index 3 for the number dialog, which are
        // both checked separately.
        assertEquals(7, menu.size());
        Class<?>[] targets = {SecPrivacy.class, AllSettings.class, null, null, AutoSc.class, Auto_message.class, CallsPrivacy.class};
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] != null) {
                ((org.robolectric.fakes.RoboMenuItem) menu.getItem(i)).click();
                assertEquals(targets[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertEquals("Restart", menu.getItem(2).getTitle().toString());

        ((org.robolectric.fakes.RoboMenuItem) menu.getItem(3)).click();
        // Item 3 opens an AlertDialog whose view is an EditText. The typed number is expected to
        // reach Conversation with the plus sign and spaces dropped, keeping only its digits.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("+49 151 234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handling finish before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals("49151234@" + JidKey.USER_SERVER, chat.getStringExtra("jid"));
    }

    @Test
    public void homeSetUpShowsChangelogUpdateAndDeveloperMessage() throws InterruptedException {
        // YoServer gets a release and a developer message with id 5 before HomeActivity starts.
        // currv is expected to be set by setup, while devmsg_id is written later, hence the
        // waitFor.
        YoServer.getInstance().publish(new YoServer.Release("9.8", "faster start"));
        YoServer.getInstance().post(new YoServer.Message(5, "hello from the developer"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("9.7", shp.getStringPriv("currv"));
        waitFor(() -> shp.getIntPriv("devmsg_id") == 5);
        assertEquals(5, shp.getIntPriv("devmsg_id"));
        java.util.List<String> titles = new java.util.ArrayList<>();
        // The titles of all shown dialogs are collected, so each expected dialog is found
        // regardless of order.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            titles.add(shadowOf((AlertDialog) d).getTitle().toString());
        }
        assertTrue(titles.toString(), titles.contains("What's new"));
        assertTrue(titles.toString(), titles.contains("Update available"));
        assertTrue(titles.toString(), titles.contains("Message from the developer"));
        // The task description label, read by reflection, is expected to be yo.pname.
        assertEquals(yo.pname, ((android.app.ActivityManager.TaskDescription) org.robolectric.util.ReflectionHelpers.getField(home, "mTaskDescription")).getLabel());
        android.widget.ImageView fab = home.findViewById(R.id.fab);
        assertNotNull(fab.getBackground().getColorFilter());
        assertNotNull(fab.getColorFilter());
        fab.setVisibility(android.view.View.INVISIBLE);
        // bringYoFAB_Chats is expected to make a hidden fab visible again.
        yo.bringYoFAB_Chats();
        assertEquals(android.view.View.VISIBLE, fab.getVisibility());
        // YoServer is a singleton, so the release and message are cleared to keep them out of
        // later tests.
        YoServer.getInstance().publish(null);
        YoServer.getInstance().post(null);
    }
}
