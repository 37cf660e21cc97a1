/*
 * Checks the privacy hooks, which decide whether read receipts, delivery receipts, typing and
 * recording states and status views go out. The decision depends on switches per chat type, on
 * switches per contact, and on the chat currently open. Jobs are run directly, and ChatServer's
 * received list shows what was sent: setUp clears it before each test and sent() clears it around
 * each run. Once a private boolean named after a contact's user part is set, keys ending in that
 * user part are read for the contact instead of the chat-type switches.
 */
package com.talritro.yo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.talritro.jobqueue.job.SendReadReceiptJob;
import com.talritro.youbasha.ui.YoSettings.SecPrivacy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.web.ChatActions;
import app.web.WebQueriesTest;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.PresenceAction;
import app.web.session.stanza.incoming.PresenceMessage;
import app.web.session.stanza.incoming.ReadAction;
import chatserver.ChatServer;
import taldavik.AERO_HAZAR;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = YoApp.class)
public class PrivacyTest {
    /**
     * The user part of CONTACT, 111, names the per-contact switches used below. GROUP is a group
     * chat.
     */
    static final String CONTACT = "111@" + JidKey.USER_SERVER, GROUP = "222-333@" + JidKey.GROUP_SERVER;

    @Before
    public void setUp() {
        ChatServer.getInstance().received.clear();
    }

    /**
     * Returns whether running the job put the job itself into received. A held-back receipt leaves
     * the job out, although the run may still record other items, such as the reply job checked in
     * blueOnReplySendsTheReceiptsItHid.
     */
    static boolean sent(SendReadReceiptJob job) {
        ChatServer.getInstance().received.clear();
        job.run();
        return ChatServer.getInstance().received.contains(job);
    }

    static PaymentMessage incoming(String jid) {
        // Builds an incoming key, with fromMe false, for the given jid.
        return new PaymentMessage(new PaymentMessage.Key(JidKey.parse(jid), false, "id1"));
    }

    @Test
    public void readReceiptsFollowChatTypeAndChosenChat() {
        // With yoHideReadC and yoHideReadSB on, receipts for the contact and for status@broadcast
        // are held back, while the group and 123@broadcast still send.
        shp.setBooleanPriv("yoHideReadC", true);
        shp.setBooleanPriv("yoHideReadSB", true);
        assertFalse(sent(new SendReadReceiptJob(CONTACT, null, new String[]{"a"})));
        assertTrue(sent(new SendReadReceiptJob(GROUP, "444@" + JidKey.USER_SERVER, new String[]{"a"})));
        assertFalse(sent(new SendReadReceiptJob("status@broadcast", null, new String[]{"a"})));
        assertTrue(sent(new SendReadReceiptJob("123@broadcast", null, new String[]{"a"})));

        // The private boolean 111 gives the contact its own switches. With none of them set, its
        // receipt goes out despite yoHideReadC, and yoHideRead_111 then holds it back.
        shp.setBooleanPriv("111", true);
        assertTrue(sent(new SendReadReceiptJob(CONTACT, null, new String[]{"a"})));
        shp.setBooleanPriv("yoHideRead_111", true);
        assertFalse(sent(new SendReadReceiptJob(CONTACT, null, new String[]{"a"})));
    }

    @Test
    public void blueOnReplySendsTheReceiptsItHid() {
        shp.setBooleanPriv("yoHideReadC", true);
        shp.setBooleanPriv("yoBlueOnReply", true);
        SendReadReceiptJob job = new SendReadReceiptJob(CONTACT, null, new String[]{"a", "b"});
        assertFalse(sent(job));
        // With yoBlueOnReply on, the held receipt is not lost. received holds a new
        // SendReadReceiptJob for the same jid and both message ids, not the original job.
        SendReadReceiptJob reply = (SendReadReceiptJob) ChatServer.getInstance().received.get(0);
        assertEquals(CONTACT, reply.jid);
        assertEquals("b", reply.messageIds[1]);

        // arpass lets the next run through once. The job is sent, the flag is cleared, and the ids
        // are stored under 111_bluedmsgs in list form.
        shp.setBooleanPriv("arpass", true);
        assertTrue(sent(job));
        assertFalse(shp.getBooleanPriv("arpass"));
        assertEquals("[a, b]", shp.getStringPriv("111_bluedmsgs"));
    }

    @Test
    public void deliveryReceiptsPerChatTypeAndAutoReply() {
        shp.setBooleanPriv("yoHideReceiptC", true);
        // yoHideReceiptC is expected to hold back delivery receipts for the contact but not for
        // the group, until 111 switches the contact to its own settings.
        assertTrue(yo.yoHideReceipt(incoming(CONTACT)));
        assertFalse(yo.yoHideReceipt(incoming(GROUP)));

        shp.setBooleanPriv("111", true);
        assertFalse(yo.yoHideReceipt(incoming(CONTACT)));

        // With auto_reply_boolean on, handling a group message is expected to set the gbwa flag of
        // AERO_HAZAR to started. The return value is not checked here.
        shp.putBoolean("auto_reply_boolean", true);
        PaymentMessage message = incoming(GROUP);
        yo.yoHideReceipt(message);
        assertEquals("started", AERO_HAZAR.getFlag("gbwa"));
    }

    @Test
    public void webClientSendsFollowThePrivacyScreen() {
        SecPrivacy screen = Robolectric.buildActivity(SecPrivacy.class).setup().get();
        ListView switches = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking items 0 and 4 of the SecPrivacy list turns on two switches. The web client
        // checks below expect them to hold back the contact's typing and read, but not the
        // group's.
        shadowOf(switches).performItemClick(0);
        shadowOf(switches).performItemClick(4);
        // WebQueriesTest's setUp is run so that its static deliver and message helpers can be used
        // from this test.
        new WebQueriesTest().setUp();
        JidKey web = JidKey.parse("web@" + JidKey.USER_SERVER);
        // For each chat the web client sends a composing presence and a read of one message. Only
        // the sends that reach ChatServer are collected afterwards.
        for (String jid : new String[]{CONTACT, GROUP}) {
            PresenceMessage typing = new PresenceMessage(web, "t" + jid);
            typing.action = new PresenceAction();
            typing.action.type = "composing";
            typing.action.chat = (ChatKey) JidKey.parse(jid);
            WebQueriesTest.deliver(35, typing);
            ReadAction read = new ReadAction(web, "r" + jid);
            read.chat = typing.action.chat;
            read.key = WebQueriesTest.message(typing.action.chat, "m" + jid, false).key;
            read.count = 1;
            WebQueriesTest.deliver(33, read);
        }
        List<String> sent = new ArrayList<>();
        for (Object stanza : ChatServer.getInstance().received) {
            if (stanza instanceof SendReadReceiptJob) {
                sent.add("read " + ((SendReadReceiptJob) stanza).jid);
            } else if (stanza instanceof ChatActions.ChatState) {
                sent.add(stanza.toString());
            }
        }
        // Only the group's chat state and read are expected, in that order, so both web sends for
        // the contact were held back.
        assertEquals(List.of("chatstate composing " + GROUP, "read " + GROUP), sent);
    }

    @Test
    public void presenceSwitchesFollowTheCurrentChat() {
        yo.setCurr_sJid(CONTACT);
        // setCurr_sJid keeps only the user part of the jid.
        assertEquals("111", yo.getCurr_sJid());
        shp.setBooleanPriv("yoHideComposeC", true);
        shp.setBooleanPriv("yoHideRecordG", true);
        shp.setBooleanPriv("yoHidePlayC", true);
        // setGroupBoolean sets the current chat type, and the answers flip with it: compose and
        // play follow the contact switches, while recording follows the group switch.
        yo.setGroupBoolean(false);
        assertTrue(yo.yoHideComposeG());
        assertFalse(yo.yoHideCR(null));
        assertTrue(yo.yoHidePlay());
        yo.setGroupBoolean(true);
        assertFalse(yo.yoHideComposeG());
        assertTrue(yo.yoHideCR(null));
        assertFalse(yo.yoHidePlay());

        // The per-contact keys then take over for 111, so compose is hidden and recording is not,
        // even while the group flag is still true.
        shp.setBooleanPriv("111", true);
        shp.setBooleanPriv("yoHideCompose_111", true);
        assertTrue(yo.yoHideComposeG());
        assertFalse(yo.yoHideCR(null));

        // Unlike the other hooks, this one returns false when the switch that applies is on. That
        // switch is first yoHideViewStatus_111, and the global yoHideStatView once 111 is off.
        assertTrue(yo.yoHideStatusView());
        shp.setBooleanPriv("yoHideViewStatus_111", true);
        assertFalse(yo.yoHideStatusView());
        shp.setBooleanPriv("111", false);
        shp.setBooleanPriv("yoHideStatView", true);
        assertFalse(yo.yoHideStatusView());

        // yoHideSeen follows setHideSeen, and always_online follows the private always_online
        // flag. Both start false.
        assertFalse(yo.yoHideSeen());
        yo.setHideSeen(true);
        assertTrue(yo.yoHideSeen());
        assertFalse(yo.always_online());
        shp.setBooleanPriv("always_online", true);
        assertTrue(yo.always_online());
    }
}
