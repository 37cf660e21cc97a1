/*
 * Exercises hooks in yo against an app started from YoApp: the language choice, per-participant
 * message counts in a group, routing notification intents through the PIN lock, splitting a picked
 * status video, server property overrides and device-level actions. Every test writes its settings
 * into shp's preference stores before it calls the hook, and the assertions rely on the hook
 * seeing those values. Activities are built with Robolectric's buildActivity, and their shadows
 * are read for the intents they would start, so nothing is actually launched. StatusVideo and
 * MessagesDb are singletons that the tests reach through getInstance.
 */
package com.talritro.yo;

import app.web.jid.JidKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talritro.Conversation;
import com.talritro.GroupChatInfo;
import com.talritro.HomeActivity;
import com.talritro.Main;
import com.talritro.R;
import com.talritro.WebImagePicker;
import com.talritro.data.MessagesDb;
import com.talritro.gallerypicker.GalleryPicker;
import com.talritro.youbasha.ui.lockV2.LockOptions;
import com.talritro.youbasha.ui.lockV2.PinLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = YoApp.class)
public class HooksTest {
    /**
     * Chat key for every row that message() writes; groupInfoCountsEachParticipantsMessages
     * expects yo.getCurr_sJid() to return the part of it before the @.
     */
    static final String GROUP = "222-333@" + JidKey.GROUP_SERVER;

    /**
     * Inserts one row for GROUP into the messages table. key_id takes System.nanoTime(), so rows
     * written one after another get different ids. from is the group member who sent the message,
     * and is null for own messages, which pass fromMe 1. serverReceipt fills
     * receipt_server_timestamp.
     */
    static void message(SQLiteDatabase db, String from, int fromMe, long serverReceipt) {
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", GROUP);
        row.put("key_id", "m" + System.nanoTime());
        row.put("key_from_me", fromMe);
        row.put("remote_resource", from);
        row.put("receipt_server_timestamp", serverReceipt);
        db.insert("messages", null, row);
    }

    @Test
    public void languageIsAppliedAndRecorded() {
        // Language is stored as a string index. A value of 12 is expected to set Russian as the
        // JVM default locale and in the context configuration, and to be copied to forced_language
        // in mainPrefs.
        shp.settingsPrefs.edit().putString("Language", "12").commit();
        yo.setLanguage();
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", yo.getCtx().getResources().getConfiguration().locale.getLanguage());
        assertEquals("ru", shp.mainPrefs.getString("forced_language", null));
        // Choosing 0 is expected to store an empty string in forced_language rather than remove
        // the key, since a removed key would give back the null default.
        shp.settingsPrefs.edit().putString("Language", "0").commit();
        yo.setLanguage();
        assertEquals("", shp.mainPrefs.getString("forced_language", null));
    }

    @Test
    public void groupInfoCountsEachParticipantsMessages() {
        // The rows go into the same MessagesDb singleton that GroupChatInfo reads, so they must be
        // inserted before the activity is built.
        SQLiteDatabase db = MessagesDb.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        message(db, "444@" + JidKey.USER_SERVER, 0, -1);
        message(db, "444@" + JidKey.USER_SERVER, 0, -1);
        message(db, "555@" + JidKey.USER_SERVER, 0, -1);
        // There are two own messages, one with a server receipt of 10 and one with -1. The count
        // under the null key is expected to be 1, so only one of them is counted.
        message(db, null, 1, 10);
        message(db, null, 1, -1);
        // The group is passed as the jid extra. setup() runs the activity lifecycle through
        // resume, so the counts and the list exist before the assertions.
        GroupChatInfo info = Robolectric.buildActivity(GroupChatInfo.class, new Intent().putExtra("jid", GROUP)).setup().get();
        assertEquals(Integer.valueOf(2), info.Counter.get("444@" + JidKey.USER_SERVER));
        assertEquals(Integer.valueOf(1), info.Counter.get(null));
        // The list is taken as the first child of the content frame, so this depends on
        // GroupChatInfo putting its ListView first.
        ListView list = (ListView) ((android.view.ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is expected to be the member with two messages, with its jid as the name text.
        assertEquals("444@" + JidKey.USER_SERVER, ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The counter view id is looked up by name through yo.getID, not through R.id.
        assertEquals("2", ((TextView) first.findViewById(yo.getID("counter", "id"))).getText().toString());
        assertEquals("222-333", yo.getCurr_sJid());
    }

    @Test
    public void notificationsGoThroughTheAppLock() {
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), Conversation.class);
        // With the app lock off, notifIn is expected to return the very same Intent object, which
        // is checked by identity.
        assertSame(chat, yo.notifIn(chat));
        // Turning on a PIN lock makes notifIn return a new intent for PinLockActivity. The
        // original chat intent travels inside that intent's lockoptions bundle.
        shp.setBooleanPriv("applock", true);
        shp.setStringPriv("applock_locktype", "pin");
        shp.setStringPriv("applock_pin", "2468");
        Intent routed = yo.notifIn(chat);
        assertEquals(PinLockActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(chat.getComponent(), new LockOptions(routed.getBundleExtra("lockoptions")).getPassedIntent().getComponent());
        // The routed intent starts the lock screen. Typing the stored PIN and pressing pin_ok is
        // expected to start the wrapped Conversation intent.
        PinLockActivity lock = Robolectric.buildActivity(PinLockActivity.class, routed).setup().get();
        ((EditText) lock.findViewById(yo.getID("pin", "id"))).setText("2468");
        lock.findViewById(yo.getID("pin_ok", "id")).performClick();
        assertEquals(Conversation.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusVideoIsPickedAndSplitAndPickedContactOpens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // statusSplitter needs a running HomeActivity. Without READ_EXTERNAL_STORAGE it is
        // expected to start nothing.
        yo.statusSplitter();
        org.junit.Assert.assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        yo.statusSplitter();
        // Once permission is granted, statusSplitter starts GalleryPicker for a result with
        // request code 1285, and the picked video comes back under that code.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GalleryPicker.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1285, pick.requestCode);

        Uri video = Uri.parse("file:///sdcard/clip.mp4");
        // The mp4 MIME mapping and a 75000 ms duration registered on the shadow retriever let the
        // result handler see a video of known length at this URI.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(home, video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        // The split finishes asynchronously, so the loop polls for up to 200 × 10 ms until three
        // parts exist.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        for (int i = 0; i < 200 && StatusVideo.getInstance().parts.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, StatusVideo.getInstance().parts.size());
        // The second value of the last part is expected to equal the full 75000 ms duration.
        assertEquals(75000, StatusVideo.getInstance().parts.get(2)[1]);

        // Request code 1283 with a contact extra is expected to open Conversation for that
        // contact's jid.
        yo.Home_onActivityResult(1283, Activity.RESULT_OK, new Intent().putExtra("contact", "777@" + JidKey.USER_SERVER));
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals("777@" + JidKey.USER_SERVER, chat.getStringExtra("jid"));
    }

    @Test
    public void serverLimitsImageQualityAndDeviceHooks() {
        // With highres seek 2 and tenor_giphy on, serverProps is expected to write image quality
        // 100, max edge 2048, gif provider 1 and a media limit of 1024 into serverPrefs.
        shp.setIntPriv("Img_highres_seek", 2);
        shp.setBooleanPriv("tenor_giphy", true);
        yo.serverProps();
        assertEquals(100, shp.serverPrefs.getInt("image_quality", 0));
        assertEquals(2048, shp.serverPrefs.getInt("image_max_edge", 0));
        assertEquals(1, shp.serverPrefs.getInt("gif_provider", 0));
        assertEquals(1024, shp.serverPrefs.getInt("media_limit_mb", 0));

        // The id must not be empty and must be the same on a second call with the same argument.
        String id = yo.getYoAndroidID("none");
        assertNotEquals("", id);
        assertEquals(id, yo.getYoAndroidID("none"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The user part of the current jid becomes the dialled number with a plus sign in front.
        yo.setCurr_sJid("4915@" + JidKey.USER_SERVER);
        yo.dialDialer(home);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4915", dial.getDataString());
        yo.openWebImagePicker(home);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(WebImagePicker.class.getName(), picker.getComponent().getClassName());

        // Main is expected to forward straight to HomeActivity and finish itself.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
