package com.talritro.yo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritro.jobqueue.job.SendReadReceiptJob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import chatserver.ChatServer;
import taldavik.AERO_HAZAR;

@RunWith(RobolectricTestRunner.class)
@Config(application = YoApp.class)
public class PrivacyTest {
    static final String CONTACT = "111@" + JidKey.USER_SERVER, GROUP = "222-333@" + JidKey.GROUP_SERVER;

    @Before
    public void setUp() {
        ChatServer.getInstance().received.clear();
    }

    static boolean sent(SendReadReceiptJob job) {
        ChatServer.getInstance().received.clear();
        job.run();
        return ChatServer.getInstance().received.contains(job);
    }

    static PaymentMessage incoming(String jid) {
        return new PaymentMessage(new PaymentMessage.Key(JidKey.parse(jid), false, "id1"));
    }

    @Test
    public void readReceiptsFollowChatTypeAndChosenChat() {
        shp.setBooleanPriv("yoHideReadC", true);
        shp.setBooleanPriv("yoHideReadSB", true);
        assertFalse(sent(new SendReadReceiptJob(CONTACT, null, new String[]{"a"})));
        assertTrue(sent(new SendReadReceiptJob(GROUP, "444@" + JidKey.USER_SERVER, new String[]{"a"})));
        assertFalse(sent(new SendReadReceiptJob("status@broadcast", null, new String[]{"a"})));
        assertTrue(sent(new SendReadReceiptJob("123@broadcast", null, new String[]{"a"})));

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
        SendReadReceiptJob reply = (SendReadReceiptJob) ChatServer.getInstance().received.get(0);
        assertEquals(CONTACT, reply.jid);
        assertEquals("b", reply.messageIds[1]);

        shp.setBooleanPriv("arpass", true);
        assertTrue(sent(job));
        assertFalse(shp.getBooleanPriv("arpass"));
        assertEquals("[a, b]", shp.getStringPriv("111_bluedmsgs"));
    }

    @Test
    public void deliveryReceiptsPerChatTypeAndAutoReply() {
        shp.setBooleanPriv("yoHideReceiptC", true);
        assertTrue(yo.yoHideReceipt(incoming(CONTACT)));
        assertFalse(yo.yoHideReceipt(incoming(GROUP)));

        shp.setBooleanPriv("111", true);
        assertFalse(yo.yoHideReceipt(incoming(CONTACT)));

        shp.putBoolean("auto_reply_boolean", true);
        PaymentMessage message = incoming(GROUP);
        yo.yoHideReceipt(message);
        assertEquals("started", AERO_HAZAR.getFlag("gbwa"));
    }

    @Test
    public void presenceSwitchesFollowTheCurrentChat() {
        yo.setCurr_sJid(CONTACT);
        assertEquals("111", yo.getCurr_sJid());
        shp.setBooleanPriv("yoHideComposeC", true);
        shp.setBooleanPriv("yoHideRecordG", true);
        shp.setBooleanPriv("yoHidePlayC", true);
        yo.setGroupBoolean(false);
        assertTrue(yo.yoHideComposeG());
        assertFalse(yo.yoHideCR(null));
        assertTrue(yo.yoHidePlay());
        yo.setGroupBoolean(true);
        assertFalse(yo.yoHideComposeG());
        assertTrue(yo.yoHideCR(null));
        assertFalse(yo.yoHidePlay());

        shp.setBooleanPriv("111", true);
        shp.setBooleanPriv("yoHideCompose_111", true);
        assertTrue(yo.yoHideComposeG());
        assertFalse(yo.yoHideCR(null));

        assertTrue(yo.yoHideStatusView());
        shp.setBooleanPriv("yoHideViewStatus_111", true);
        assertFalse(yo.yoHideStatusView());
        shp.setBooleanPriv("111", false);
        shp.setBooleanPriv("yoHideStatView", true);
        assertFalse(yo.yoHideStatusView());

        assertFalse(yo.yoHideSeen());
        yo.setHideSeen(true);
        assertTrue(yo.yoHideSeen());
        assertFalse(yo.always_online());
        shp.setBooleanPriv("always_online", true);
        assertTrue(yo.always_online());
    }
}
