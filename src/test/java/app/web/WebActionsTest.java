package app.web;

import static app.web.WebQueriesTest.ANN;
import static app.web.WebQueriesTest.BOB;
import static app.web.WebQueriesTest.WEB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import app.core.config.AppPreferences;
import app.web.jid.BroadcastJid;
import app.web.jid.ChatKey;
import app.web.location.LiveLocationManager;
import app.web.jid.GroupJid;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.protocol.ChatAction;
import app.web.protocol.GroupAction;
import app.web.protocol.PictureAction;
import app.web.protocol.PresenceAction;
import app.web.protocol.StatusAction;
import app.web.protocol.query.Type171Action;
import app.web.protocol.query.VoipRelayRequest;
import app.web.protocol.MessageTypes;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.message.MediaMessage;
import app.web.qr.QrSessionManager;
import app.web.session.Iq;
import app.web.session.stanza.incoming.Action171Message;
import app.web.session.stanza.incoming.ChatActionMessage;
import app.web.session.stanza.incoming.ChatFlagMessage;
import app.web.session.stanza.incoming.GroupActionMessage;
import app.web.session.stanza.incoming.JidQueryMessage;
import app.web.session.stanza.incoming.LiveLocationStopMessage;
import app.web.session.stanza.incoming.PictureActionMessage;
import app.web.session.stanza.incoming.PresenceMessage;
import app.web.session.stanza.incoming.ReadAction;
import app.web.session.stanza.incoming.ReceiptMessage;
import app.web.session.stanza.incoming.RelayMessageAction;
import app.web.session.stanza.incoming.StatusActionMessage;
import app.web.session.stanza.incoming.StatusPrivacyMessage;
import app.web.session.stanza.incoming.StringQueryMessage;
import app.web.session.stanza.incoming.Type43Message;
import app.web.session.stanza.outgoing.WebResponse;
import app.web.store.CallLogStore;
import app.web.store.Contact;
import app.web.store.ContactStore;
import app.web.store.ConversationStore;
import app.web.store.MessageStore;
import app.web.store.UnreadMarkStore;

import chatserver.ChatServer;

import com.whatsapp.protocol.VoipStanzaChildNode;
import com.whatsapp.voipcalling.Voip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * W3: actions of the web client, applied to the app's stores and answered by status and ack.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActionsTest {
    static final UserJid ME = new UserJid("15550000", null);
    static final GroupJid TEAM = (GroupJid) JidKey.parse("123-456@" + JidKey.GROUP_SERVER);
    final ChatServer server = ChatServer.getInstance();
    final MessageStore messages = MessageStore.getInstance();
    final QrSessionManager manager = QrSessionManager.getInstance();

    @Before
    public void setUp() {
        server.received.clear();
        server.reachable = true;
        server.accounts.clear();
        server.accounts.add(ANN.user);
        server.accounts.add(BOB.user);
        messages.cache.clear();
        ConversationStore.getInstance().chats.clear();
        GroupStore.getInstance().groups.clear();
        manager.idCache.clear();
        manager.setActive(true);
        ContactRegistry.getInstance().setMe(ME);
    }

    void deliver(int type, Object stanza) {
        WebQueriesTest.deliver(server, type, stanza);
    }

    int status(String id) {
        WebResponse response = WebQueriesTest.last(server, "status", id);
        return response == null ? -1 : response.code;
    }

    boolean acked(String id) {
        return WebQueriesTest.last(server, "ack", id) != null;
    }

    List<Iq> requests(String action) {
        List<Iq> list = new ArrayList<>();
        for (Object stanza : server.received) {
            if (stanza instanceof Iq && ((Iq) stanza).action.equals(action)) {
                list.add((Iq) stanza);
            }
        }
        return list;
    }

    void relay(String id, PaymentMessage message, byte[] mediaKey) {
        RelayMessageAction action = new RelayMessageAction(WEB, id);
        action.payload = new WebPayload(true);
        action.payload.message = message;
        action.payload.mediaKey = mediaKey;
        deliver(31, action);
    }

    static MediaMessage image(ChatKey chat, String id) {
        MediaMessage image = new MediaMessage(new PaymentMessage.Key(chat, true, id));
        image.mediaType = MessageTypes.IMAGE;
        image.mimeType = "image/jpeg";
        image.url = "https://127.0.0.1/m/" + id;
        return image;
    }

    @Test
    public void relayedMessagesAreStoredAndSent() {
        PaymentMessage text = new PaymentMessage(new PaymentMessage.Key(ANN, true, "r1"));
        relay("q1", text, null);
        assertEquals(7, messages.getMessage(text.key).origin);
        assertTrue("the chat server gets it", server.received.contains(text));

        PaymentMessage self = new PaymentMessage(new PaymentMessage.Key(ME, true, "r2"));
        relay("q2", self, null);
        assertEquals(13, messages.getMessage(self.key).status);

        MediaMessage keyed = image(ANN, "r3");
        relay("q3", keyed, new byte[32]);
        assertEquals(32, keyed.mediaData.cipherKey.length);

        MediaMessage noMime = image(ANN, "r4");
        noMime.mimeType = null;
        relay("q4", noMime, null);
        assertEquals(400, status("q4"));
        MediaMessage noUrl = image(ANN, "r5");
        noUrl.url = "";
        relay("q5", noUrl, null);
        assertEquals(400, status("q5"));
        relay("q6", image(ANN, "r6"), new byte[16]);
        assertEquals(400, status("q6"));
        assertNull(messages.getMessage(noMime.key));
        assertNull(messages.getMessage(new PaymentMessage.Key(ANN, true, "r6")));

        relay("q7", new PaymentMessage(text.key), null);
        assertEquals("a stored message is answered under its own id", 200, status("r1"));
        assertTrue(acked("q7"));

        server.received.clear();
        MediaMessage failed = image(ANN, "r8");
        messages.insert(failed, 0);
        relay("q8", image(ANN, "r8"), null);
        assertEquals("with a url and no file it is reuploaded", "r8", requests("media_retry").get(0).id);
        failed.mediaData = new MediaData();
        failed.mediaData.file = new java.io.File("/tmp");
        relay("q9", image(ANN, "r8"), null);
        assertTrue("with its file it is resent", server.received.contains(failed));

        manager.setActive(false);
        PaymentMessage dropped = new PaymentMessage(new PaymentMessage.Key(ANN, true, "r10"));
        relay("q10", dropped, null);
        assertNull(messages.getMessage(dropped.key));
        assertTrue(acked("q10"));
        assertEquals(-1, status("q10"));
    }

    GroupAction group(String id, String name) {
        GroupAction action = new GroupAction();
        action.id = id;
        action.action = name;
        action.author = ME;
        action.group = TEAM;
        return action;
    }

    void act(String queryId, GroupAction action) {
        GroupActionMessage message = new GroupActionMessage(WEB, queryId);
        message.action = action;
        deliver(32, message);
        assertTrue(acked(queryId));
    }

    @Test
    public void groupActionsChangeTheGroupWhenTheServerTakesThem() {
        GroupStore.Group team = GroupStore.getInstance().getGroup(TEAM);
        team.participants.add((UserJid) ANN);
        GroupAction add = group("g1", "add");
        add.participants = List.of((UserJid) BOB);
        act("a1", add);
        assertEquals(200, status("g1"));
        assertTrue(team.participants.contains(BOB));

        GroupAction promote = group("g2", "promote");
        promote.participants = List.of((UserJid) BOB);
        act("a2", promote);
        assertTrue(team.admins.contains(BOB));
        GroupAction demote = group("g3", "demote");
        demote.participants = List.of((UserJid) BOB);
        act("a3", demote);
        assertFalse(team.admins.contains(BOB));
        GroupAction remove = group("g4", "remove");
        remove.participants = List.of((UserJid) BOB);
        act("a4", remove);
        assertFalse(team.participants.contains(BOB));
        GroupAction stranger = group("g5", "add");
        stranger.participants = List.of(new UserJid("19990000", null));
        act("a5", stranger);
        assertEquals("an unknown user is refused", 404, status("g5"));

        GroupAction subject = group("g6", "subject");
        subject.subject = "Team";
        act("a6", subject);
        assertEquals("Team", team.subject);
        act("a6b", subject);
        assertEquals("a repeated action id runs once", 1, requests("subject").size());
        assertEquals(200, status("g6"));

        GroupAction prop = group("g7", "prop");
        prop.announce = true;
        act("a7", prop);
        assertTrue(team.announce);
        GroupAction twoProps = group("g8", "prop");
        twoProps.announce = false;
        twoProps.restrict = false;
        act("a8", twoProps);
        assertEquals("malformed actions are only acked", -1, status("g8"));
        assertTrue(team.announce);

        GroupAction leave = group("g9", "leave");
        act("a9", leave);
        assertTrue(team.left);

        GroupAction foreign = group("g10", "leave");
        foreign.author = (UserJid) ANN;
        GroupStore.getInstance().getGroup(TEAM).left = false;
        act("a10", foreign);
        assertEquals(-1, status("g10"));
        assertFalse(team.left);
    }

    @Test
    public void groupCreateDescriptionAndInvites() {
        GroupAction create = group("c1", "create");
        create.group = null;
        create.subject = "New";
        create.participants = List.of((UserJid) ANN, (UserJid) BOB);
        act("a1", create);
        assertEquals(200, status("c1"));
        GroupStore.Group created = null;
        for (GroupStore.Group g : GroupStore.getInstance().groups.values()) {
            created = g;
        }
        assertEquals("New", created.subject);
        assertTrue(created.participants.contains(ME) && created.admins.contains(ME));
        assertTrue(GroupStore.getInstance().pendingGroups.isEmpty());

        Contact team = new Contact(TEAM, "Team");
        team.description = new Contact.Description("d1", "old");
        ContactStore.getInstance().addContact(team);
        GroupAction stale = group("c2", "description");
        stale.description = "new";
        stale.descriptionId = "d3";
        stale.previousDescriptionId = "d0";
        act("a2", stale);
        assertEquals(409, status("c2"));
        GroupAction describe = group("c3", "description");
        describe.description = "new";
        describe.descriptionId = "d2";
        describe.previousDescriptionId = "d1";
        act("a3", describe);
        assertEquals(200, status("c3"));
        assertEquals("d2", ContactStore.getInstance().getContact(TEAM).description.id);
        GroupAction unknown = group("c4", "description");
        unknown.group = (GroupJid) JidKey.parse("999-1@" + JidKey.GROUP_SERVER);
        unknown.description = "x";
        act("a4", unknown);
        assertEquals(0, status("c4"));

        server.inviteCodes.put("INV", TEAM.getRawString());
        GroupAction accept = group("c5", "accept");
        accept.invite = new app.web.protocol.invite.GroupInvite(TEAM, "INV", 0L);
        act("a5", accept);
        assertEquals(200, status("c5"));
        GroupAction revoke = group("c6", "revoke");
        revoke.participants = List.of((UserJid) ANN);
        act("a6", revoke);
        assertEquals(200, status("c6"));

        GroupStore.getInstance().groups.clear();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        act("a7", create);
        assertTrue("offline nothing is created", GroupStore.getInstance().groups.isEmpty());
        assertEquals(1, requests("create").size());
    }

    ReadAction read(String id, ChatKey chat, PaymentMessage.Key key, int count) {
        ReadAction action = new ReadAction(WEB, id);
        action.chat = chat;
        action.key = key;
        action.count = count;
        deliver(33, action);
        return action;
    }

    @Test
    public void readMarksTheChatAndClearsTheUnreadMarkOnlyOnAFreshView() {
        PaymentMessage first = WebQueriesTest.message(messages, ANN, "m1", false);
        PaymentMessage last = WebQueriesTest.message(messages, ANN, "m2", false);
        read("q1", ANN, first.key, 3);
        assertEquals("more unread than the count and not the last message", 400, status("q1"));
        read("q2", ANN, last.key, 2);
        assertEquals(200, status("q2"));
        assertEquals(0, ConversationStore.getInstance().getUnreadCount(ANN));
        assertTrue(server.received.toString().contains("receipt 13"));

        UnreadMarkStore.getInstance().setMark(ANN, 1);
        read("q3", ANN, first.key, -2);
        assertEquals(409, status("q3"));
        assertEquals(1, UnreadMarkStore.getInstance().getMark(ANN));
        read("q4", ANN, last.key, -2);
        assertEquals(200, status("q4"));
        assertEquals(-1, UnreadMarkStore.getInstance().getMark(ANN));

        server.received.clear();
        read("q4", ANN, last.key, -2);
        assertEquals("a repeated id gets its first answer", 200, status("q4"));
        assertFalse(acked("q4"));
        read("q5", null, last.key, 1);
        assertEquals(400, status("q5"));
        manager.setActive(false);
        read("q6", ANN, last.key, 1);
        assertEquals(400, status("q6"));
    }

    List<String> states() {
        List<String> list = new ArrayList<>();
        for (Object stanza : server.received) {
            if (stanza instanceof ChatActions.ChatState) {
                list.add(stanza.toString());
            }
        }
        return list;
    }

    void presence(String id, String type, ChatKey chat) {
        PresenceMessage message = new PresenceMessage(WEB, id);
        message.action = new PresenceAction();
        message.action.type = type;
        message.action.chat = chat;
        deliver(35, message);
        assertTrue(acked(id));
    }

    @Test
    public void pictureAndPresenceGoToTheChatServer() {
        PictureActionMessage set = new PictureActionMessage(WEB, "p1");
        set.action = new PictureAction();
        set.action.id = "pic1";
        set.action.type = "set";
        set.action.chat = ME;
        set.action.picture = new byte[]{1, 2};
        set.action.timestamp = 5L;
        deliver(34, set);
        assertEquals(200, status("pic1"));
        assertEquals("5:AQI=", requests("picture").get(0).value);
        set.action.id = "pic2";
        set.action.chat = ANN;
        deliver(34, set);
        assertEquals("only one's own or a group's picture is set", 1, requests("picture").size());
        set.action.type = "delete";
        set.action.id = "pic3";
        deliver(34, set);
        assertEquals(ANN, requests("picture_delete").get(0).target);
        assertEquals(-1, status("pic2"));
        assertTrue(acked("p1"));

        presence("s1", "available", null);
        assertEquals(200, status("s1"));
        assertTrue(manager.available);
        presence("s2", "unavailable", null);
        assertFalse(manager.available);
        assertEquals(-1, status("s2"));
        presence("s3", "subscribe", ANN);
        assertTrue(PresenceSubscriber.getInstance().subscribed.contains(ANN));
        presence("s4", "composing", ANN);
        presence("s5", "paused", ANN);
        presence("s6", "recording", (ChatKey) JidKey.parse("123@" + JidKey.BROADCAST_SERVER));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("chatstate available null", "chatstate unavailable null",
                "chatstate subscribe " + ANN, "chatstate composing " + ANN, "chatstate paused " + ANN), states());
    }

    int chatAction(String id, int type, ChatKey chat, java.util.function.Consumer<ChatAction> fields) {
        ChatActionMessage message = new ChatActionMessage(WEB, id);
        message.action = new ChatAction();
        message.action.type = type;
        message.action.chat = chat;
        fields.accept(message.action);
        deliver(39, message);
        return status(id);
    }

    @Test
    public void chatActionsRefuseAStaleView() {
        ChatSettings settings = ChatSettings.getInstance();
        settings.settings.clear();
        PaymentMessage first = WebQueriesTest.message(messages, ANN, "m1", false);
        PaymentMessage last = WebQueriesTest.message(messages, ANN, "m2", false);
        assertEquals(409, chatAction("c1", 3, ANN, a -> a.lastKey = first.key));
        assertFalse(ConversationStore.getInstance().isArchived(ANN));
        settings.pin(ANN, 1000L);
        assertEquals(200, chatAction("c2", 3, ANN, a -> a.lastKey = last.key));
        assertTrue(ConversationStore.getInstance().isArchived(ANN));
        assertEquals("archiving unpins", 0L, settings.getPinTime(ANN));
        assertEquals(200, chatAction("c3", 4, ANN, a -> a.lastKey = last.key));
        assertFalse(ConversationStore.getInstance().isArchived(ANN));

        assertEquals(200, chatAction("c4", 1, ANN, a -> {
            a.keys = new PaymentMessage.Key[]{first.key};
            a.value = true;
        }));
        assertTrue(messages.starred.contains(first.key));
        assertEquals(400, chatAction("c5", 1, ANN, a -> a.keys = new PaymentMessage.Key[]{
                new PaymentMessage.Key(ANN, false, "none")}));

        for (int i = 1; i <= 3; i++) {
            settings.pin((ChatKey) JidKey.parse("1555000" + (5 + i) + "@" + JidKey.USER_SERVER), i * 1000L);
        }
        assertEquals(405, chatAction("c6", 11, ANN, a -> a.pinTimestamp = 9L));
        ChatKey pinned = (ChatKey) JidKey.parse("15550006@" + JidKey.USER_SERVER);
        assertEquals(409, chatAction("c7", 12, pinned, a -> a.pinTimestamp = 7L));
        assertEquals(200, chatAction("c8", 12, pinned, a -> a.pinTimestamp = 1L));
        assertEquals(200, chatAction("c9", 11, ANN, a -> a.pinTimestamp = 9L));
        assertEquals(9000L, settings.getPinTime(ANN));

        settings.getSettings(ANN).muteEnd = 12345L;
        assertEquals(409, chatAction("c10", 6, ANN, a -> a.muteExpiration = 12345L));
        assertEquals(200, chatAction("c11", 7, ANN, a -> a.keys = new PaymentMessage.Key[]{first.key}));
        assertNull(messages.getMessage(first.key));
        assertEquals(409, chatAction("c12", 2, ANN, a -> a.lastKey = first.key));
        assertEquals(200, chatAction("c13", 2, ANN, a -> a.lastKey = last.key));
        assertNull(messages.getMessage(last.key));
        assertEquals(200, chatAction("c14", 6, ANN, a -> a.muteExpiration = 12000L));
        assertFalse(ConversationStore.getInstance().chats.containsKey(ANN));
        assertEquals(200, chatAction("c15", 9, BOB, a -> { }));
        assertEquals(1, UnreadMarkStore.getInstance().getMark(BOB));
        settings.getSettings(BOB).locked = true;
        assertEquals(409, chatAction("c16", 5, BOB, a -> a.flag = true));
        assertEquals(501, chatAction("c17", 99, BOB, a -> { }));
        assertEquals("a repeated id gets its first answer", 409, chatAction("c16", 15, BOB, a -> { }));
        manager.setActive(false);
        assertEquals(-1, chatAction("c18", 9, BOB, a -> { }));
    }

    @Test
    public void statusReceiptsAndLookupsAnswerFromTheServer() {
        StatusActionMessage about = new StatusActionMessage(WEB, "s1");
        about.action = new StatusAction();
        about.action.text = "Busy";
        deliver(40, about);
        assertEquals(200, status("s1"));
        assertEquals("Busy", requests("status").get(0).value);

        StatusPrivacyMessage privacy = new StatusPrivacyMessage(WEB, "s2");
        privacy.privacyType = "whitelist";
        privacy.users = new ArrayList<>(List.of((UserJid) ANN));
        deliver(119, privacy);
        assertEquals(200, status("s2"));
        assertEquals("1", requests("status_privacy").get(0).value);
        privacy.privacyType = "blacklist";
        privacy.users = new ArrayList<>(List.of(new UserJid("19990000", null)));
        WebQueriesTest.deliver(server, 119, new StatusPrivacyMessage(WEB, "s3") {{
            privacyType = "blacklist";
            users = new ArrayList<>(List.of(new UserJid("19990000", null)));
        }});
        assertEquals(404, status("s3"));
        WebQueriesTest.deliver(server, 119, new StatusPrivacyMessage(WEB, "s4") {{
            privacyType = "friends";
        }});
        assertEquals(-1, status("s4"));
        assertTrue(acked("s4"));

        PaymentMessage heard = WebQueriesTest.message(messages, ANN, "v1", false);
        ReceiptMessage receipt = new ReceiptMessage(WEB, "s5");
        receipt.state = "played";
        receipt.key = heard.key;
        deliver(38, receipt);
        assertEquals(9, heard.status);
        assertEquals(200, status("s5"));
        receipt.state = "delivered";
        deliver(38, receipt);
        assertEquals(9, heard.status);

        JidQueryMessage exists = new JidQueryMessage(WEB, "s6");
        exists.target = ANN;
        deliver(41, exists);
        assertEquals(200, status("s6"));
        exists.target = new UserJid("19990000", null);
        deliver(41, exists);
        assertEquals(404, status("s6"));
        StringQueryMessage number = new StringQueryMessage(WEB, "s7");
        number.value = "+1 555 0002";
        deliver(42, number);
        assertEquals(BOB, WebQueriesTest.last(server, "payload", "s7").payload.jid);
        number.value = "none";
        deliver(42, number);
        assertEquals(400, status("s7"));

        WebStateStore.getInstance().values.put("theme", "dark");
        deliver(43, new Type43Message(WEB, "s8"));
        assertTrue(WebStateStore.getInstance().values.isEmpty());
        assertEquals(200, status("s8"));

        ChatFlagMessage flag = new ChatFlagMessage(WEB, "s9");
        flag.target = ANN;
        flag.enable = true;
        deliver(118, flag);
        assertTrue(ChatSettings.getInstance().getSettings(ANN).marked);
        flag.target = BroadcastJid.STATUS;
        deliver(118, flag);
        assertEquals(400, status("s9"));
    }

    @Test
    public void liveLocationStopAndCallsReachTheirLayers() {
        LiveLocationManager.getInstance().sharing.put(ANN, 1000L);
        LiveLocationStopMessage stop = new LiveLocationStopMessage(WEB, "l1");
        stop.target = ANN;
        deliver(146, stop);
        assertFalse(LiveLocationManager.getInstance().isSharing(ANN));
        assertTrue(server.received.toString().contains("location stop " + ANN));
        assertEquals(200, status("l1"));

        SharedPreferences flags = AppPreferences.getInstance().preferences;
        VoipRelayRequest offer = new VoipRelayRequest(WEB, "v1");
        offer.replyJid = WEB;
        offer.peer = ANN;
        offer.callId = "call1";
        offer.node = new VoipStanzaChildNode("offer");
        deliver(162, offer);
        assertEquals("calling is off", 501, status("v1"));
        flags.edit().putBoolean("web_calling", true).commit();
        try {
            CallLogStore.getInstance().calls.clear();
            deliver(162, offer);
            assertEquals(200, status("v1"));
            assertEquals(1, CallLogStore.getInstance().calls.size());
            assertEquals("call1", Voip.getCurrentCallId());
            offer.video = true;
            deliver(162, offer);
            assertEquals("video calling is off", 501, status("v1"));

            Action171Message end = new Action171Message(WEB, "v2");
            end.action = new Type171Action();
            end.action.callId = "call1";
            end.action.peer = ANN;
            end.action.kind = "terminate";
            deliver(171, end);
            assertEquals(200, status("v2"));
            assertNull(Voip.getCurrentCallId());
            deliver(171, new Action171Message(WEB, "v3"));
            assertEquals(400, status("v3"));
        } finally {
            flags.edit().putBoolean("web_calling", false).commit();
        }
        deliver(171, new Action171Message(WEB, "v4"));
        assertEquals("with calling off nothing runs", 200, status("v4"));
    }
}
