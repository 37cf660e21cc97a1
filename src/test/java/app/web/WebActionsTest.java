/*
 * Drives web client actions through the shared fixtures of WebQueriesTest and checks their effect
 * on the app's stores, on the chat server's received log, and on the status and ack each action
 * gets. Each helper builds one kind of action, fills it through a lambda where useful, delivers it
 * under its type number and returns status(id). setUp reuses WebQueriesTest's setup, resets the
 * fake server's reachability and accounts, and empties the group and pending stores, which are
 * singletons. A status of -1 appears in the cases the assertions call only acked.
 */
package app.web;

import static app.web.WebQueriesTest.ANN;
import static app.web.WebQueriesTest.BOB;
import static app.web.WebQueriesTest.WEB;
import static app.web.WebQueriesTest.acked;
import static app.web.WebQueriesTest.deliver;
import static app.web.WebQueriesTest.field;
import static app.web.WebQueriesTest.message;
import static app.web.WebQueriesTest.messages;
import static app.web.WebQueriesTest.query;
import static app.web.WebQueriesTest.server;
import static app.web.WebQueriesTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ListView;

import app.core.config.AppPreferences;
import app.web.jid.BroadcastJid;
import app.web.jid.ChatKey;
import app.web.jid.GroupJid;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.location.LiveLocationManager;
import app.web.protocol.*;
import app.web.protocol.invite.GroupInvite;
import app.web.protocol.message.MediaMessage;
import app.web.protocol.query.ResumeQuery;
import app.web.protocol.query.Type171Action;
import app.web.protocol.query.VoipRelayRequest;
import app.web.qr.QrSessionManager;
import app.web.session.Iq;
import app.web.session.stanza.incoming.*;
import app.web.session.stanza.outgoing.WebResponse;
import app.web.store.*;

import com.talritro.App;
import com.talritro.ContactPicker;
import com.talritro.Conversation;
import com.talritro.GroupChatInfo;
import com.talritro.HomeActivity;
import com.talritro.R;
import com.whatsapp.protocol.VoipStanzaChildNode;
import com.whatsapp.voipcalling.Voip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Actions of the web client, applied to the app's stores and answered by status and ack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebQueriesTest.Registered.class)
public class WebActionsTest {
    /**
     * The registration test near the end expects the stored my_jid preference to hold this jid's
     * raw string.
     */
    static final UserJid ME = (UserJid) WebQueriesTest.user("15550000");
    static final GroupJid TEAM = (GroupJid) JidKey.parse("123-456@" + JidKey.GROUP_SERVER);
    /**
     * The shared session manager; tests make it inactive to check that actions are then only acked
     * or refused.
     */
    final QrSessionManager manager = QrSessionManager.getInstance();

    @Before
    public void setUp() {
        new WebQueriesTest().setUp();
        // Only ANN and BOB are known accounts, so other users, such as 19990000 in later tests,
        // get 404 where a lookup applies.
        server.reachable = true;
        server.accounts.clear();
        server.accounts.addAll(List.of(ANN.user, BOB.user));
        // The group and pending stores are emptied so state left by another test cannot change the
        // counts here.
        GroupStore.getInstance().groups.clear();
        PendingMessageStore.getInstance().pending.clear();
    }

    /**
     * With an action name, lists "id value" for each Iq with that action, such as "g6 Team"; with
     * null, lists the toString of every received stanza of the type.
     */
    List<String> sent(Class<?> type, String action) {
        List<String> list = new ArrayList<>();
        for (Object stanza : server.received) {
            if (type.isInstance(stanza) && (action == null || ((Iq) stanza).action.equals(action))) {
                list.add(action == null ? stanza.toString() : ((Iq) stanza).id + " " + ((Iq) stanza).value);
            }
        }
        return list;
    }

    /**
     * Wraps the message and an optional media key in a relay action delivered under type 31;
     * status and acked look up the relay id.
     */
    void relay(String id, PaymentMessage message, byte[] mediaKey) {
        RelayMessageAction action = new RelayMessageAction(WEB, id);
        action.payload = new WebPayload(true);
        action.payload.message = message;
        action.payload.mediaKey = mediaKey;
        deliver(31, action);
    }

    /**
     * An image from ANN whose mime type and url can be left null or empty to test rejection.
     */
    static MediaMessage image(String id, String mime, String url) {
        MediaMessage image = new MediaMessage(new PaymentMessage.Key(ANN, true, id));
        image.mediaType = MessageTypes.IMAGE;
        image.mimeType = mime;
        image.url = url;
        return image;
    }

    @Test
    public void relayedMessagesAreStoredAndSent() {
        PaymentMessage text = new PaymentMessage(new PaymentMessage.Key(ANN, true, "r1"));
        relay("q1", text, null);
        // A relayed message is stored with origin 7 and passed to the chat server.
        assertEquals(7, messages.getMessage(text.key).origin);
        assertTrue("the chat server gets it", server.received.contains(text));
        // A message to one's own jid ends with status 13.
        PaymentMessage self = new PaymentMessage(new PaymentMessage.Key(ME, true, "r2"));
        relay("q2", self, null);
        assertEquals(13, self.status);
        MediaMessage keyed = image("r3", "image/jpeg", "u");
        // A 32-byte media key is kept as the message's cipher key.
        relay("q3", keyed, new byte[32]);
        assertEquals(32, keyed.mediaData.cipherKey.length);

        // A missing mime type, an empty url and a 16-byte key each give 400, and none of the three
        // is stored, so the cache still holds r1, r2 and r3.
        relay("q4", image("r4", null, "u"), null);
        relay("q5", image("r5", "image/jpeg", ""), null);
        relay("q6", image("r6", "image/jpeg", "u"), new byte[16]);
        assertEquals(List.of(400, 400, 400), List.of(status("q4"), status("q5"), status("q6")));
        assertEquals(3, messages.cache.size());

        // Relaying an already stored key answers 200 under the stored id r1, while the relay id q7
        // is still acked.
        relay("q7", new PaymentMessage(text.key), null);
        assertEquals("a stored message is answered under its own id", 200, status("r1"));
        assertTrue(acked("q7"));
        MediaMessage failed = image("r8", "image/jpeg", "u");
        // r8 is stored without a file, so a relay of the same key asks the server to retry its
        // media by url.
        messages.insert(failed, 0);
        relay("q8", image("r8", "image/jpeg", "u"), null);
        assertEquals("with a url and no file it is reuploaded", List.of("r8 u"), sent(Iq.class, "media_retry"));
        // Once the stored copy has a file, the same relay sends that stored message again.
        failed.mediaData = new MediaData();
        failed.mediaData.file = new java.io.File("/tmp");
        server.received.clear();
        relay("q9", image("r8", "image/jpeg", "u"), null);
        assertTrue("with its file it is resent", server.received.contains(failed));

        // With the server unreachable, only r11, the message the server did not take, is pending.
        server.reachable = false;
        PaymentMessage offline = new PaymentMessage(new PaymentMessage.Key(ANN, true, "r11"));
        relay("q11", offline, null);
        assertEquals("only what the server did not take is pending", List.of(offline),
                new ArrayList<>(PendingMessageStore.getInstance().pending.values()));
        // An inactive session stores nothing: the cache holds five, r1, r2, r3, r8 and r11, and
        // q10 only gets an ack.
        manager.setActive(false);
        relay("q10", new PaymentMessage(new PaymentMessage.Key(ANN, true, "r10")), null);
        assertEquals(5, messages.cache.size());
        assertEquals(-1, status("q10"));
        assertTrue(acked("q10"));
    }

    /**
     * Reads the items of the activity's list: the content root itself when it is a ListView,
     * otherwise its child at the given index.
     */
    static List<Object> shown(Activity activity, int child) {
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) (content instanceof ListView ? content : content.getChildAt(child));
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void deliveredAndRelayedMessagesReachEveryStore() {
        // Three incoming messages, two direct and one from ANN in TEAM, plus an own relayed
        // message in TEAM.
        ContactStore.getInstance().contacts.clear();
        server.deliverMessage(ANN.getRawString(), null, "i1", "hi", 1L);
        server.deliverMessage(BOB.getRawString(), null, "i2", "yo", 2L);
        server.deliverMessage(TEAM.getRawString(), ANN.getRawString(), "i3", "all", 3L);
        PaymentMessage own = new PaymentMessage(new PaymentMessage.Key(TEAM, true, "o1"));
        own.text = "mine";
        own.timestamp = 4L;
        relay("q1", own, null);

        // Query type 0 lists the three chats, and type 4 with TEAM's message query returns i3 then
        // o1.
        assertEquals(Set.of(ANN, BOB, TEAM), new HashSet<>(field(query("q2", 0, null), false)));
        assertEquals(List.of("i3", "o1"), field(query("q3", 4, new WebQueriesTest().messagesOf(TEAM, null, false, 5)), true));
        Intent chat = Conversation.createIntent(RuntimeEnvironment.getApplication(), TEAM);
        // The conversation screen shows both TEAM texts, and the contact picker's second child
        // lists the three chats' raw jids.
        assertEquals(List.of("all", "mine"), shown(Robolectric.buildActivity(Conversation.class, chat).setup().get(), 0));
        assertEquals(Set.of(ANN.getRawString(), BOB.getRawString(), TEAM.getRawString()),
                new HashSet<>(shown(Robolectric.buildActivity(ContactPicker.class).setup().get(), 1)));
        GroupChatInfo info = Robolectric.buildActivity(GroupChatInfo.class, chat).setup().get();
        // Counter keeps one count per sender, with ANN's key for the participant and the null key
        // for own messages.
        assertEquals("the participant and you", 2, info.Counter.size());
        assertEquals(List.of(1, 1), List.of(info.Counter.get(ANN.getRawString()), info.Counter.get(null)));

        // Deleting i3 by key leaves only mine; a chat action with o1 as its last key then empties
        // the chat.
        assertEquals(200, chat("d1", 7, TEAM, a -> a.keys = new PaymentMessage.Key[]{
                new PaymentMessage.Key(TEAM, false, "i3")}));
        assertEquals(List.of("mine"), shown(Robolectric.buildActivity(Conversation.class, chat).setup().get(), 0));
        assertEquals(200, chat("d2", 2, TEAM, a -> a.lastKey = own.key));
        assertEquals(List.of(), shown(Robolectric.buildActivity(Conversation.class, chat).setup().get(), 0));
        // After the action on BOB, the home list keeps only ANN, because TEAM was emptied and BOB
        // removed.
        assertEquals(200, chat("d3", 6, BOB, a -> a.muteExpiration = -1L));
        ListView home = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.conversations);
        assertEquals("the cleared and the deleted chat are gone", 1, home.getAdapter().getCount());
        assertEquals(ANN, home.getAdapter().getItem(0));
    }

    /**
     * Fills a group action authored by ME on TEAM, lets the lambda override fields, and wraps it
     * in a message whose id is a plus the action id. It checks that the wrapper was acked and
     * returns the inner action's status.
     */
    int group(String id, String name, Consumer<GroupAction> fields) {
        GroupAction action = new GroupAction();
        action.id = id;
        action.action = name;
        action.author = ME;
        action.group = TEAM;
        fields.accept(action);
        GroupActionMessage message = new GroupActionMessage(WEB, "a" + id);
        message.action = action;
        deliver(32, message);
        assertTrue(acked("a" + id));
        return status(id);
    }

    @Test
    public void groupActionsChangeTheGroupWhenTheServerTakesThem() {
        GroupStore.Group team = GroupStore.getInstance().getGroup(TEAM);
        // add, promote, demote and remove each change the stored group once the server takes them;
        // an unknown participant gives 404.
        assertEquals(200, group("g1", "add", a -> a.participants = List.of((UserJid) BOB)));
        assertTrue(team.participants.contains(BOB));
        group("g2", "promote", a -> a.participants = List.of((UserJid) BOB));
        assertTrue(team.admins.contains(BOB));
        group("g3", "demote", a -> a.participants = List.of((UserJid) BOB));
        assertFalse(team.admins.contains(BOB));
        group("g4", "remove", a -> a.participants = List.of((UserJid) BOB));
        assertFalse(team.participants.contains(BOB));
        assertEquals("an unknown user is refused", 404,
                group("g5", "add", a -> a.participants = List.of(new UserJid("19990000", null))));

        group("g6", "subject", a -> a.subject = "Team");
        // The second g6 still answers 200 but sends no second subject request, so the subject
        // stays Team.
        assertEquals(200, group("g6", "subject", a -> a.subject = "Other"));
        assertEquals("a repeated action id runs once", List.of("g6 Team"), sent(Iq.class, "subject"));
        assertEquals("Team", team.subject);
        group("g7", "prop", a -> a.announce = true);
        assertTrue(team.announce);
        // Setting both announce and restrict to false is malformed and gets no status.
        assertEquals("malformed actions are only acked", -1, group("g8", "prop", a -> {
            a.announce = false;
            a.restrict = false;
        }));
        // A leave authored by someone other than ME gets no status, as does any action while the
        // session is inactive.
        assertEquals(-1, group("g9", "leave", a -> a.author = (UserJid) ANN));
        manager.setActive(false);
        assertEquals("an inactive session only acks", -1, group("g10", "leave", a -> { }));
        manager.setActive(true);
        group("g11", "leave", a -> { });
        assertTrue(team.left);
    }

    @Test
    public void groupCreateDescriptionAndInvites() {
        // A create has no group jid yet; ME becomes participant and admin of the new group.
        Consumer<GroupAction> create = a -> {
            a.group = null;
            a.subject = "New";
            a.participants = List.of((UserJid) ANN, (UserJid) BOB);
        };
        assertEquals(200, group("c1", "create", create));
        GroupStore.Group created = GroupStore.getInstance().groups.values().iterator().next();
        assertEquals("New", created.subject);
        assertTrue(created.participants.contains(ME) && created.admins.contains(ME));
        // After the server answers, no group is left pending, and the new jid takes further
        // actions.
        assertTrue(GroupStore.getInstance().pendingGroups.isEmpty());
        assertEquals("the created group is known", 200, group("c1b", "description", a -> {
            a.group = created.jid;
            a.description = "about";
            a.descriptionId = "d0";
        }));

        // TEAM's current description id is d1, so a change naming d1 as previous succeeds once;
        // repeating it with the now stale d1 gives 409.
        Contact team = new Contact(TEAM, "Team");
        team.description = new Contact.Description("d1", "old");
        ContactStore.getInstance().addContact(team);
        Consumer<GroupAction> describe = a -> {
            a.description = "new";
            a.descriptionId = "d2";
            a.previousDescriptionId = "d1";
        };
        assertEquals(200, group("c2", "description", describe));
        assertEquals("d2", team.description.id);
        assertEquals("the previous id is no longer current", 409, group("c3", "description", describe));
        // A description change for a group with no contact gives status 0.
        assertEquals(0, group("c4", "description", describe.andThen(a -> a.group = (GroupJid) JidKey.parse(
                "999-1@" + JidKey.GROUP_SERVER))));

        // The invite code decides the group joined: INV maps to garden, so ME joins garden and not
        // TEAM, the group named in the invite.
        GroupJid garden = (GroupJid) JidKey.parse("777-1@" + JidKey.GROUP_SERVER);
        server.inviteCodes.put("INV", garden.getRawString());
        assertEquals(200, group("c5", "accept", a -> a.invite = new GroupInvite(TEAM, "INV", 0L)));
        assertTrue("the code's group", GroupStore.getInstance().getGroup(garden).participants.contains(ME));
        assertFalse(GroupStore.getInstance().getGroup(TEAM).participants.contains(ME));
        // An unknown code gives 404.
        assertEquals(404, group("c6", "accept", a -> a.invite = new GroupInvite(TEAM, "NONE", 0L)));
        assertEquals(200, group("c7", "revoke", a -> a.participants = List.of((UserJid) ANN)));

        GroupStore.getInstance().groups.clear();
        // With no active network the create request is still recorded, but no group is stored.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        group("c8", "create", create);
        assertTrue("offline nothing is created", GroupStore.getInstance().groups.isEmpty());
        assertEquals(1, sent(Iq.class, "create").size());
    }

    @Test
    public void theNumberGivenToRegistrationIsThisPhoneInItsGroups() {
        // The jid given at registration by the Registered app is saved as my_jid.
        assertEquals(ME.getRawString(), AppPreferences.getInstance().preferences.getString("my_jid", null));
        assertEquals(200, group("n1", "create", a -> {
            a.group = null;
            a.subject = "Ours";
            a.participants = List.of((UserJid) ANN);
        }));
        // An own message in the new group, then a resume query of type 6 whose first payload must
        // not be restricted.
        message(GroupStore.getInstance().groups.keySet().iterator().next(), "o1", false);
        WebResponse resume = WebQueriesTest.query("n2", 6, new ResumeQuery());
        assertFalse(((WebPayload) resume.list.get(0)).restricted);
    }

    /**
     * Marks the chat read up to the message with the given count, delivered as type 33, and
     * returns the read action's status.
     */
    int read(String id, ChatKey chat, PaymentMessage message, int count) {
        ReadAction action = new ReadAction(WEB, id);
        action.chat = chat;
        action.key = message.key;
        action.count = count;
        deliver(33, action);
        return status(id);
    }

    @Test
    public void readMarksTheChatAndClearsTheUnreadMarkOnlyOnAFreshView() {
        PaymentMessage first = message(ANN, "m1", false);
        PaymentMessage last = message(ANN, "m2", false);
        // Reading up to a message that is not the last while asking for more unread than exist
        // gives 400; reading up to the last clears the unread count and queues a read receipt job.
        assertEquals("not the last and fewer unread than asked", 400, read("q1", ANN, first, 3));
        assertEquals(200, read("q2", ANN, last, 2));
        assertEquals(0, ConversationStore.getInstance().getUnreadCount(ANN));
        assertTrue(server.received.stream().anyMatch(s -> s instanceof com.talritro.jobqueue.job.SendReadReceiptJob));

        // With an unread mark set, a count of -2 needs the last message: the first gives 409 and
        // keeps the mark, while the last gives 200 and sets the mark to -1.
        UnreadMarkStore.getInstance().setMark(ANN, 1);
        assertEquals(409, read("q3", ANN, first, -2));
        assertEquals(1, UnreadMarkStore.getInstance().getMark(ANN));
        assertEquals(200, read("q4", ANN, last, -2));
        assertEquals(-1, UnreadMarkStore.getInstance().getMark(ANN));
        server.received.clear();
        // A repeated id gets its first answer again, and no new ack appears after the log was
        // cleared.
        assertEquals("a repeated id gets its first answer", 200, read("q4", ANN, first, -2));
        assertFalse(acked("q4"));
        // A read with no chat gives 400; a broadcast list needs a stored message, so an unknown
        // key gives 400 and a stored one 200.
        assertEquals(400, read("q5", null, last, 1));
        ChatKey list = (ChatKey) JidKey.parse("123@" + JidKey.BROADCAST_SERVER);
        assertEquals("a broadcast list needs the message", 400, read("q7", list,
                new PaymentMessage(new PaymentMessage.Key(list, true, "none")), 1));
        assertEquals(200, read("q8", list, message(list, "b1", true), 1));
        // An inactive session refuses reads with 400 instead of only acking them.
        manager.setActive(false);
        assertEquals(400, read("q6", ANN, last, 1));
    }

    /**
     * Sends a presence of the given type, with an optional chat, as type 35 and checks the ack.
     */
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
        PictureActionMessage picture = new PictureActionMessage(WEB, "p1");
        picture.action = new PictureAction();
        picture.action.id = "pic1";
        picture.action.type = "set";
        picture.action.chat = ME;
        // Setting a picture reaches the server only for pic1 on one's own jid; pic2 on ANN gets no
        // status, and the delete on ANN gives 200.
        picture.action.picture = new byte[]{1, 2};
        picture.action.timestamp = 5L;
        deliver(34, picture);
        picture.action.id = "pic2";
        picture.action.chat = ANN;
        deliver(34, picture);
        assertEquals("only one's own or a group's", List.of("pic1 5:AQI="), sent(Iq.class, "picture"));
        picture.action.type = "delete";
        picture.action.id = "pic3";
        deliver(34, picture);
        assertEquals(List.of(200, -1, 200), List.of(status("pic1"), status("pic2"), status("pic3")));
        assertTrue(acked("p1"));

        // available and unavailable flip the manager's flag, and subscribe adds ANN to the
        // subscribed set.
        presence("s1", "available", null);
        assertEquals(200, status("s1"));
        assertTrue(manager.available);
        presence("s2", "unavailable", null);
        assertFalse(manager.available);
        presence("s3", "subscribe", ANN);
        assertTrue(PresenceSubscriber.getInstance().subscribed.contains(ANN));
        presence("s4", "composing", ANN);
        presence("s5", "paused", ANN);
        // Five chat states reach the server; recording to a broadcast list is not among them.
        presence("s6", "recording", (ChatKey) JidKey.parse("123@" + JidKey.BROADCAST_SERVER));
        assertEquals(List.of("chatstate available null", "chatstate unavailable null", "chatstate subscribe " + ANN,
                "chatstate composing " + ANN, "chatstate paused " + ANN), sent(ChatActions.ChatState.class, null));
    }

    /**
     * Builds a chat action of the given type for one chat, delivers it as type 39 and returns its
     * status.
     */
    int chat(String id, int type, ChatKey chat, Consumer<ChatAction> fields) {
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
        PaymentMessage first = message(ANN, "m1", false);
        PaymentMessage last = message(ANN, "m2", false);
        // A last key that is not the chat's last message marks the view stale and gives 409; with
        // the real last key, archiving succeeds and drops the pin.
        assertEquals(409, chat("c1", 3, ANN, a -> a.lastKey = first.key));
        settings.pin(ANN, 1000L);
        assertEquals(200, chat("c2", 3, ANN, a -> a.lastKey = last.key));
        assertTrue(ConversationStore.getInstance().isArchived(ANN));
        assertEquals("archiving unpins", 0L, settings.getPinTime(ANN));
        assertEquals(200, chat("c3", 4, ANN, a -> a.lastKey = last.key));
        assertFalse(ConversationStore.getInstance().isArchived(ANN));
        // Starring works for a stored key and gives 400 for an unknown one.
        assertEquals(200, chat("c4", 1, ANN, a -> {
            a.keys = new PaymentMessage.Key[]{first.key};
            a.value = true;
        }));
        assertTrue(messages.starred.contains(first.key));
        assertEquals(400, chat("c5", 1, ANN, a -> a.keys = new PaymentMessage.Key[]{
                new PaymentMessage.Key(ANN, false, "none")}));

        // Pins at 6000, 7000 and 8000 ms; action timestamps are in seconds, so 6 matches 6000 and
        // 9 is stored as 9000.
        for (int i = 6; i <= 8; i++) {
            settings.pin(WebQueriesTest.user("1555000" + i), i * 1000L);
        }
        // A fourth pin is refused with 405 while three chats are pinned; unpinning 15550006 with
        // its own time, 6, frees a slot, while 7 gives 409.
        assertEquals("three are pinned", 405, chat("c6", 11, ANN, a -> a.pinTimestamp = 9L));
        ChatKey pinned = WebQueriesTest.user("15550006");
        assertEquals(409, chat("c7", 12, pinned, a -> a.pinTimestamp = 7L));
        assertEquals(200, chat("c8", 12, pinned, a -> a.pinTimestamp = 6L));
        assertEquals(200, chat("c9", 11, ANN, a -> a.pinTimestamp = 9L));
        assertEquals(9000L, settings.getPinTime(ANN));

        settings.getSettings(ANN).muteEnd = 12345L;
        // A mute end equal to the stored one gives 409.
        assertEquals(409, chat("c10", 6, ANN, a -> a.muteExpiration = 12345L));
        assertEquals(200, chat("c11", 7, ANN, a -> a.keys = new PaymentMessage.Key[]{first.key}));
        assertNull(messages.getMessage(first.key));
        // Clearing up to a stale last key gives 409, and clearing up to the real last removes that
        // message.
        assertEquals(409, chat("c12", 2, ANN, a -> a.lastKey = first.key));
        assertEquals(200, chat("c13", 2, ANN, a -> a.lastKey = last.key));
        assertNull(messages.getMessage(last.key));
        assertEquals(200, chat("c14", 6, ANN, a -> a.muteExpiration = 12000L));
        assertFalse(ConversationStore.getInstance().chats.containsKey(ANN));
        // The action on BOB sets his unread mark to 1; once BOB is locked the next action gives
        // 409, and an unknown type gives 501.
        assertEquals(200, chat("c15", 9, BOB, a -> { }));
        assertEquals(1, UnreadMarkStore.getInstance().getMark(BOB));
        settings.getSettings(BOB).locked = true;
        assertEquals(409, chat("c16", 5, BOB, a -> a.flag = true));
        assertEquals(501, chat("c17", 99, BOB, a -> { }));
        // A repeated id returns its first answer, 409, whatever the new type.
        assertEquals("a repeated id gets its first answer", 409, chat("c16", 15, BOB, a -> { }));
        manager.setActive(false);
        assertEquals(-1, chat("c18", 9, BOB, a -> { }));
    }

    /**
     * Sets the status privacy type for one user, delivered as type 119, and checks the ack.
     */
    void privacy(String id, String type, UserJid user) {
        StatusPrivacyMessage message = new StatusPrivacyMessage(WEB, id);
        message.privacyType = type;
        message.users = new ArrayList<>(List.of(user));
        deliver(119, message);
        assertTrue(acked(id));
    }

    @Test
    public void statusReceiptsAndLookupsAnswerFromTheServer() {
        StatusActionMessage about = new StatusActionMessage(WEB, "s1");
        about.action = new StatusAction();
        about.action.text = "Busy";
        // The about text goes to the server as a status request.
        deliver(40, about);
        assertEquals(List.of("s1 Busy"), sent(Iq.class, "status"));
        privacy("s2", "whitelist", (UserJid) ANN);
        privacy("s3", "blacklist", new UserJid("19990000", null));
        privacy("s4", "friends", (UserJid) ANN);
        // whitelist on a known user gives 200, blacklist on an unknown user 404 and friends no
        // status; the stored setting records the whitelist with ANN.
        assertEquals(List.of(200, 200, 404, -1), List.of(status("s1"), status("s2"), status("s3"), status("s4")));
        assertEquals("1 [" + ANN + "]", ProfileSettingsStore.getInstance().settings.get("status"));

        PaymentMessage heard = message(ANN, "v1", false);
        ReceiptMessage receipt = new ReceiptMessage(WEB, "s5");
        receipt.state = "played";
        receipt.key = heard.key;
        // A played receipt sets the message status to 9 and sends one receipt, while a delivered
        // receipt sends none.
        deliver(38, receipt);
        assertEquals(9, heard.status);
        receipt.state = "delivered";
        receipt.key = message(ANN, "v2", false).key;
        deliver(38, receipt);
        assertEquals(List.of("receipt 9 " + heard.key), sent(ReceiptSender.Receipt.class, null));
        assertEquals(200, status("s5"));

        JidQueryMessage exists = new JidQueryMessage(WEB, "s6");
        exists.target = ANN;
        // A jid lookup gives 200 for a known account and 404 otherwise; the number lookup returns
        // BOB for his formatted number and 400 for text that is no number.
        deliver(41, exists);
        assertEquals(200, status("s6"));
        exists.target = new UserJid("19990000", null);
        deliver(41, exists);
        assertEquals(404, status("s6"));
        StringQueryMessage number = new StringQueryMessage(WEB, "s7");
        number.value = "+1 555 0002";
        deliver(42, number);
        assertEquals(BOB, WebQueriesTest.last("payload", "s7").payload.jid);
        number.value = "none";
        deliver(42, number);
        assertEquals(400, status("s7"));

        WebStateStore.getInstance().values.put("theme", "dark");
        // Type 43 clears the stored web state.
        deliver(43, new Type43Message(WEB, "s8"));
        assertTrue(WebStateStore.getInstance().values.isEmpty());
        ChatFlagMessage flag = new ChatFlagMessage(WEB, "s9");
        flag.target = ANN;
        flag.enable = true;
        // The chat flag marks a contact's chat and is refused with 400 for the status broadcast.
        deliver(118, flag);
        assertTrue(ChatSettings.getInstance().getSettings(ANN).marked);
        flag.target = BroadcastJid.STATUS;
        deliver(118, flag);
        assertEquals(List.of(200, 400), List.of(status("s8"), status("s9")));
    }

    @Test
    public void liveLocationStopAndCallsReachTheirLayers() {
        // Stopping a shared location removes it from the manager and sends a stop to the server.
        LiveLocationManager.getInstance().sharing.put(ANN, 1000L);
        LiveLocationStopMessage stop = new LiveLocationStopMessage(WEB, "l1");
        stop.target = ANN;
        deliver(146, stop);
        assertFalse(LiveLocationManager.getInstance().isSharing(ANN));
        assertTrue(server.received.toString().contains("location stop " + ANN));
        assertEquals(200, status("l1"));

        VoipRelayRequest offer = new VoipRelayRequest(WEB, "v1");
        offer.replyJid = WEB;
        offer.peer = ANN;
        offer.callId = "call1";
        offer.node = new VoipStanzaChildNode("offer");
        deliver(162, offer);
        deliver(171, new Action171Message(WEB, "v4"));
        // Without web calling an offer gives 501, while an empty action of type 171 still gets
        // 200.
        assertEquals("with calling off nothing runs", List.of(501, 200), List.of(status("v1"), status("v4")));
    }

    /**
     * Sets web_calling only while the app starts, so only startup reads it as true.
     */
    public static class CallingApp extends App {
        @Override
        public void onCreate() {
            server.properties.put("web_calling", "true");
            super.onCreate();
            server.properties.clear();
        }
    }

    @Test
    @Config(application = CallingApp.class)
    public void callsReachTheCallLibraryWhenTheServerEnablesWebCalling() {
        VoipRelayRequest offer = new VoipRelayRequest(WEB, "v1");
        offer.replyJid = WEB;
        offer.peer = ANN;
        offer.callId = "call1";
        offer.node = new VoipStanzaChildNode("offer");
        CallLogStore.getInstance().calls.clear();
        // An audio offer logs one call and makes call1 current; the same offer as video gives 501.
        deliver(162, offer);
        assertEquals(200, status("v1"));
        assertEquals(1, CallLogStore.getInstance().calls.size());
        assertEquals("call1", Voip.getCurrentCallId());
        offer.video = true;
        deliver(162, offer);
        assertEquals("video calling is off", 501, status("v1"));

        Action171Message end = new Action171Message(WEB, "v2");
        end.action = new Type171Action();
        end.action.callId = "nosuchcall";
        end.action.peer = ANN;
        end.action.kind = "terminate";
        deliver(171, end);
        // Terminating an id other than the current call gives 409, an empty action now gives 400,
        // and terminating call1 ends it.
        assertEquals("only the current call ends", 409, status("v2"));
        end.action.callId = "call1";
        deliver(171, new Action171Message(WEB, "v3"));
        deliver(171, end);
        assertNull(Voip.getCurrentCallId());
        assertEquals(List.of(200, 400), List.of(status("v2"), status("v3")));
    }
}
