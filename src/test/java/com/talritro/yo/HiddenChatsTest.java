/*
 * Exercises chat hiding with YoApp as the application. The tests cover hiding and unhiding
 * selected chats behind a PIN lock, the prompt to set a lock when none exists, opening the hidden
 * list through the lock, and the filtering of calls and notifications for hidden chats. Each test
 * starts with one message in each of three chats, so the home list shows three rows until some are
 * hidden. Locks and the saved hidden list are strings and flags written through shp under keys
 * such as hidech_lockedlist, which the tests both seed and read back.
 */
package com.talritro.yo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.talritro.ConversationsFragment;
import com.talritro.HiddenConversationsActivity;
import com.talritro.HomeActivity;
import com.talritro.R;
import com.talritro.data.MessagesDb;
import com.talritro.service.YoHiddenService;
import com.talritro.youbasha.ui.lockV2.PinLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.store.Contact;

@RunWith(RobolectricTestRunner.class)
@Config(application = YoApp.class)
public class HiddenChatsTest {
    /**
     * A and C are user JIDs and B is a group JID, all as raw strings. Tests also pass them as
     * ChatKey or JidKey.
     */
    static final String A = "111@" + JidKey.USER_SERVER, B = "222-333@" + JidKey.GROUP_SERVER, C = "444@" + JidKey.USER_SERVER;

    @Before
    public void setUp() {
        SQLiteDatabase db = MessagesDb.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        long t = 1;
        for (String jid : new String[]{A, B, C}) {
            ContentValues row = new ContentValues();
            row.put("key_remote_jid", jid);
            row.put("key_id", "m" + t);
            // Timestamps 1, 2 and 3 give A, B and C distinct message times and ids m1 to m3.
            row.put("timestamp", t++);
            db.insert("messages", null, row);
        }
    }

    /**
     * Stores a PIN lock for the given key by writing the type "pin" under <jid>_locktype and the
     * PIN under <jid>_pin.
     */
    static void setPin(String jid, String pin) {
        shp.setStringPriv(jid + "_locktype", "pin");
        shp.setStringPriv(jid + "_pin", pin);
    }

    /**
     * Idles the main looper first so the list has loaded. The home screen holds the list under
     * conversations_list, and the other screens hold it under container.
     */
    static ConversationsFragment chats(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ConversationsFragment) activity.getFragmentManager().findFragmentById(
                activity instanceof HomeActivity ? R.id.conversations_list : R.id.container);
    }

    /**
     * Enters the PIN in a real lock screen and requires that screen to finish with
     * RESULT_UNLOCKED. The lock's own intent is returned to be passed back as result data.
     */
    static Intent unlock(Intent lockIntent, String pin) {
        PinLockActivity lock = Robolectric.buildActivity(PinLockActivity.class, lockIntent).setup().get();
        ((EditText) lock.findViewById(yo.getID("pin", "id"))).setText(pin);
        lock.findViewById(yo.getID("pin_ok", "id")).performClick();
        assertTrue(lock.isFinishing());
        assertEquals(PinLockActivity.RESULT_UNLOCKED, shadowOf(lock).getResultCode());
        return lock.getIntent();
    }

    @Test
    public void chatsHiddenBehindLockAreSavedReportedAndUnhidden() {
        setPin(yo.hideJidCode, "1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConversationsFragment fragment = chats(home);
        assertEquals(3, ((ListView) fragment.getView()).getCount());
        // Selecting A and B and clicking the single added item, titled Hide chat, asks for the
        // lock before anything is hidden.
        fragment.selectedChats.add(ChatKey.fromString(A));
        fragment.selectedChats.add(ChatKey.fromString(B));
        RoboMenu menu = new RoboMenu(home);
        yo.addHiOpt(menu, fragment);
        assertEquals("Hide chat", menu.getItem(0).getTitle().toString());
        ((RoboMenuItem) menu.getItem(0)).click();
        Intent lockIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PinLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        // Only after the unlocked result arrives are A and B recorded. H3T accepts the chat as a
        // string, a ChatKey or a JidKey.
        shadowOf(home).receiveResult(unlock(lockIntent, "1234"), PinLockActivity.RESULT_UNLOCKED, null);

        assertTrue(yo.H3T(A));
        assertTrue(yo.H3T(ChatKey.fromString(B)));
        assertFalse(yo.H3T(JidKey.parse(C)));
        // The saved list keeps selection order, written as bracketed, comma-separated text.
        assertEquals("[" + A + ", " + B + "]", shp.getStringPriv("hidech_lockedlist"));
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A new home screen shows only C.
        assertEquals(1, ((ListView) chats(restarted).getView()).getCount());

        HiddenConversationsActivity hidden = Robolectric.buildActivity(HiddenConversationsActivity.class).setup().get();
        ConversationsFragment hiddenChats = chats(hidden);
        // The hidden screen lists exactly the two hidden chats, and its menu item becomes Unhide
        // chat.
        assertEquals(2, ((ListView) hiddenChats.getView()).getCount());
        hiddenChats.selectedChats.add(ChatKey.fromString(A));
        RoboMenu hiddenMenu = new RoboMenu(hidden);
        yo.addHiOpt(hiddenMenu, hiddenChats);
        assertEquals("Unhide chat", hiddenMenu.getItem(0).getTitle().toString());
        ((RoboMenuItem) hiddenMenu.getItem(0)).click();
        Intent unhideLock = shadowOf(hidden).getNextStartedActivityForResult().intent;
        shadowOf(hidden).receiveResult(unlock(unhideLock, "1234"), PinLockActivity.RESULT_UNLOCKED, null);
        // Unhiding A behind the same PIN leaves only B in the saved list.
        assertFalse(yo.H3T(A));
        assertTrue(yo.H3T(B));
        assertEquals("[" + B + "]", shp.getStringPriv("hidech_lockedlist"));
    }

    @Test
    public void hidingWithoutLockAsksToSetOneAndWrongPinKeepsLocked() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConversationsFragment fragment = chats(home);
        fragment.selectedChats.add(ChatKey.fromString(A));
        RoboMenu menu = new RoboMenu(home);
        yo.addHiOpt(menu, fragment);
        ((RoboMenuItem) menu.getItem(0)).click();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a lock", shadowOf(choose).getTitle().toString());
        // With no lock set for hiding, a Choose a lock dialog appears. Its first item starts a
        // lock screen that sets the new PIN 9876, after which the lock type for hideJidCode is
        // PinLockActivity.
        shadowOf(choose).clickOnItem(0);
        Intent setLock = shadowOf(home).getNextStartedActivity();
        PinLockActivity lock = Robolectric.buildActivity(PinLockActivity.class, setLock).setup().get();
        ((EditText) lock.findViewById(yo.getID("pin", "id"))).setText("9876");
        lock.findViewById(yo.getID("pin_ok", "id")).performClick();
        assertEquals(PinLockActivity.class, com.talritro.youbasha.ui.lockV2.LockUtils.getLockTypeByJID(yo.hideJidCode));

        // The setup intent's extras are reused with change set to false, so the lock screen checks
        // the PIN instead of setting one. A wrong PIN puts an error on the field and the screen
        // stays open.
        Intent check = new Intent(home, PinLockActivity.class).putExtras(setLock);
        check.getBundleExtra("lockoptions").putBoolean("change", false);
        PinLockActivity wrong = Robolectric.buildActivity(PinLockActivity.class, check).setup().get();
        ((EditText) wrong.findViewById(yo.getID("pin", "id"))).setText("1111");
        wrong.findViewById(yo.getID("pin_ok", "id")).performClick();
        assertFalse(wrong.isFinishing());
        assertEquals("Wrong PIN", ((EditText) wrong.findViewById(yo.getID("pin", "id"))).getError().toString());
    }

    @Test
    public void hiddenEntryOpensHiddenChatsBehindLock() {
        setPin(yo.hideJidCode, "1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // After 20 ms of main-looper time, the first child of the conversations frame is clicked
        // and starts the PIN lock. Unlocking then starts HiddenConversationsActivity from the
        // application rather than from home.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        ((android.view.ViewGroup) home.findViewById(R.id.conversations_frame)).getChildAt(0).performClick();
        Intent lockIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        unlock(lockIntent, "1234");
        assertEquals(HiddenConversationsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenChatsCallsAndNotificationsAreKeptBack() {
        // The hidden list and the hidech_shownotif flag are written before yo.yo is called with
        // the application.
        shp.setStringPriv("hidech_lockedlist", "[" + A + "]");
        shp.setBooleanPriv("hidech_shownotif", true);
        yo.yo(RuntimeEnvironment.getApplication());
        LinkedHashMap<String, Object> calls = new LinkedHashMap<>();
        // A's call key has an O: prefix and a :1 suffix yet is still removed, while C's call
        // stays. The map is changed in place.
        calls.put("O:" + A + ":1", "call");
        calls.put(C + ":2", "call");
        yo.H5CallsN(calls);
        assertEquals(1, calls.size());
        assertTrue(calls.containsKey(C + ":2"));

        Contact hidden = new Contact(JidKey.parse(A), "Ann");
        // For hidden A, HNoNotif is true, hidech_notifC is set, a notification with
        // YoHiddenService.NOTIFICATION_ID exists and the title is pname. For C, HNoNotif is false
        // and the given name is kept.
        assertTrue(yo.HNoNotif(hidden));
        assertTrue(shp.getBooleanPriv("hidech_notifC"));
        assertEquals(yo.pname, yo.HNotifTitle(hidden, "Ann"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(YoHiddenService.NOTIFICATION_ID));
        Contact shown = new Contact(JidKey.parse(C), "Cy");
        assertFalse(yo.HNoNotif(shown));
        assertEquals("Cy", yo.HNotifTitle(shown, "Cy"));
    }

    @Test
    public void deliveredMessagesNotifyUnlessTheirChatIsHidden() {
        shp.setStringPriv("hidech_lockedlist", "[" + A + "]");
        yo.yo(RuntimeEnvironment.getApplication());
        // Of the two delivered messages, only the one for C posts a notification, titled with C's
        // number +444. The one for A posts none, and hidech_notifC ends up true.
        chatserver.ChatServer.getInstance().deliverMessage(A, null, "n1", "secret", 5);
        chatserver.ChatServer.getInstance().deliverMessage(C, null, "n2", "hello", 6);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("+444", posted.get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        assertTrue(shp.getBooleanPriv("hidech_notifC"));
    }

    @Test
    public void noSavedListHidesNothing() {
        // With no saved list nothing is filtered: the call stays, H4N is empty and HNoNotif is
        // false for A.
        LinkedHashMap<String, Object> calls = new LinkedHashMap<>();
        calls.put(A + ":1", "call");
        yo.H5CallsN(calls);
        assertEquals(1, calls.size());
        assertTrue(yo.H4N().isEmpty());
        assertFalse(yo.HNoNotif(new Contact(JidKey.parse(A), "Ann")));
    }

    @Test
    public void hiddenChatsSettingsAreSaved() {
        HiddenConversationsActivity hidden = Robolectric.buildActivity(HiddenConversationsActivity.class).setup().get();
        yo.showHChatsSettings(hidden);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking item 2 of the settings dialog saves hidech_playsound as true, leaves
        // hidech_vibrate false and shows that item checked.
        shadowOf(dialog).clickOnItem(2);
        assertTrue(shp.getBooleanPriv("hidech_playsound"));
        assertFalse(shp.getBooleanPriv("hidech_vibrate"));
        assertTrue(dialog.getListView().isItemChecked(2));
    }
}
