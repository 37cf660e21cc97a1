/*
 * Tests that feed web-client query stanzas (type 30) into the ChatServer singleton and read back
 * the WebResponse objects it records in `server.received`. The `query` helper wraps a query type
 * and payload in a QrQuery from WEB and delivers it. It then drains the task pool and the main
 * looper and returns the last list or payload response for that id. The singleton stores are
 * shared across tests, so `setUp` resets the message, chat and QR state, and each test seeds
 * whatever other stores it reads. Assertions check status codes, acks and list contents for each
 * query type.
 */
package app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Looper;

import app.web.identity.IdentityKeyStore;
import app.web.jid.ChatKey;
import app.web.jid.GroupJid;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.location.LiveLocationManager;
import app.web.location.LocationSubscriptions;
import app.web.media.MediaKey;
import app.web.media.keystore.UploadKeyStore;
import app.web.media.keystore.UploadMediaKeyEntry;
import app.web.protocol.LocationUpdate;
import app.web.protocol.MessageTypes;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.message.MediaMessage;
import app.web.protocol.query.*;
import app.web.qr.QrSessionManager;
import app.web.session.stanza.incoming.LocationUnsubscribeMessage;
import app.web.session.stanza.incoming.QrQuery;
import app.web.session.stanza.outgoing.WebResponse;
import app.web.sticker.Sticker;
import app.web.sticker.StickerPack;
import app.web.sticker.StickerRepository;
import app.web.store.*;
import app.web.util.ThreadPoolTaskQueue;

import chatserver.ChatServer;

import com.sun.net.httpserver.HttpServer;
import com.talritro.yo.YoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Queries of the web client (stanza type 30), answered from the app's stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebQueriesTest.Registered.class)
public class WebQueriesTest {
    /** The app started with this phone's number given to registration (-Dregistration.number). */
    public static class Registered extends YoApp {
        @Override
        public void onCreate() {
            // The property is set before `super.onCreate` so that registration can read it during
            // startup. The `finally` clears it even if startup throws, so it cannot leak into
            // later tests.
            System.setProperty("registration.number", "15550000");
            try {
                super.onCreate();
            } finally {
                System.clearProperty("registration.number");
            }
        }
    }

    /**
     * WEB is the sender of every query stanza built here.
     */
    static final JidKey WEB = JidKey.parse("web@" + JidKey.USER_SERVER);
    static final ChatKey ANN = user("15550001");
    static final ChatKey BOB = user("15550002");
    /**
     * Both singletons live across tests, which is why `setUp` clears their collections before each
     * one.
     */
    static final ChatServer server = ChatServer.getInstance();
    static final MessageStore messages = MessageStore.getInstance();

    @Before
    public void setUp() {
        server.received.clear();
        messages.cache.clear();
        ConversationStore.getInstance().chats.clear();
        QrSessionManager.getInstance().idCache.clear();
        // The QR session is marked active again before each test, so a test never starts with it
        // left inactive.
        QrSessionManager.getInstance().setActive(true);
    }

    static ChatKey user(String number) {
        return (ChatKey) JidKey.parse(number + "@" + JidKey.USER_SERVER);
    }

    /**
     * After asserting that the server accepted the stanza, this waits for an empty task submitted
     * to the pool and then idles the main looper. It does this three times, so work that hops
     * between the pool and the main thread is drained for up to three hops. A longer chain would
     * not be drained.
     */
    public static void deliver(int type, Object stanza) {
        assertTrue(server.deliver(type, stanza));
        for (int i = 0; i < 3; i++) {
            try {
                ThreadPoolTaskQueue.getInstance().service.submit(() -> { }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The kind is matched by prefix and the id exactly. A later match replaces an earlier one, so
     * the newest response wins; the result is null when nothing matches.
     */
    static WebResponse last(String kind, String id) {
        WebResponse found = null;
        for (Object stanza : server.received) {
            if (stanza instanceof WebResponse && ((WebResponse) stanza).kind.startsWith(kind)
                    && id.equals(((WebResponse) stanza).id)) {
                found = (WebResponse) stanza;
            }
        }
        return found;
    }

    static int status(String id) {
        WebResponse response = last("status", id);
        // A missing status response gives -1, which cannot be confused with the 0 the offline
        // queries expect.
        return response == null ? -1 : response.code;
    }

    static boolean acked(String id) {
        return last("ack", id) != null;
    }

    static WebResponse query(String id, int type, WebPayload payload) {
        QrQuery query = new QrQuery(WEB, id);
        query.queryType = type;
        query.payload = payload;
        deliver(30, query);
        // A list response is preferred over a payload response. The result is null when neither
        // was sent, as the offline location subscribe checks.
        return last("list", id) != null ? last("list", id) : last("payload", id);
    }

    public static PaymentMessage message(ChatKey chat, String id, boolean fromMe) {
        PaymentMessage message = new PaymentMessage(new PaymentMessage.Key(chat, fromMe, id));
        message.timestamp = System.currentTimeMillis();
        // Each call inserts one stored message stamped with the current time; callers rely on
        // insertion order for paging.
        messages.insert(message, 0);
        return message;
    }

    static List<Object> field(WebResponse response, boolean ids) {
        List<Object> list = new ArrayList<>();
        for (Object item : response.list) {
            // With `ids` each item's message id is collected, otherwise its jid.
            list.add(ids ? ((WebPayload) item).message.key.id : ((WebPayload) item).jid);
        }
        return list;
    }

    static WebPayload item(WebResponse response, int index) {
        return (WebPayload) response.list.get(index);
    }

    /**
     * A null anchor leaves the key unset, which the paging test shows means "start from the newest
     * message".
     */
    MessagesQuery messagesOf(ChatKey chat, String anchor, boolean fromMe, int count) {
        MessagesQuery query = new MessagesQuery();
        query.chat = chat;
        query.key = anchor == null ? null : new PaymentMessage.Key(chat, fromMe, anchor);
        query.count = count;
        return query;
    }

    @Test
    public void messagesArePagedAroundAnAnchor() {
        // Five messages m1 to m5 go to ANN, and the even ones are from me. So every anchor key
        // must repeat that flag: m2 is from me, m3 is not.
        for (int i = 1; i <= 5; i++) {
            message(ANN, "m" + i, i % 2 == 0);
        }
        message(BOB, "b1", false);
        WebResponse newest = query("q1", 4, messagesOf(ANN, null, false, 2));
        assertEquals(4, newest.type);
        assertEquals(List.of("m4", "m5"), field(newest, true));
        MessagesQuery before = messagesOf(ANN, "m3", false, 0);
        before.before = true;
        // With count 0 the query before m3 returns every earlier message, m1 and m2.
        assertEquals(List.of("m1", "m2"), field(query("q2", 4, before), true));
        WebResponse newer = query("q3", 23, messagesOf(ANN, "m2", true, 2));
        assertEquals(23, newer.type);
        assertEquals(List.of("m3", "m4"), field(newer, true));
        // Type 20 after m2 returns m3 to m5 even with count 2, while type 23 stops at two.
        assertEquals(List.of("m3", "m4", "m5"), field(query("q4", 20, messagesOf(ANN, "m2", true, 2)), true));

        query("q5", 23, messagesOf(ANN, "gone", true, 2));
        query("q6", 20, messagesOf(ANN, "gone", true, 2));
        query("q7", 4, new MessagesQuery());
        // An unknown anchor gives 404 for both types, and a query with no chat gives 400. The
        // failed query is still acked.
        assertEquals(List.of(404, 404, 400), List.of(status("q5"), status("q6"), status("q7")));
        assertTrue(acked("q7"));
    }

    MediaQuery media(boolean fromMe, String id) {
        MediaQuery query = new MediaQuery();
        query.chat = ANN;
        query.fromMe = fromMe;
        query.messageId = id;
        return query;
    }

    @Test
    public void mediaQueryReuploadsOnlyAStoredFile() throws Exception {
        // Status 1 on an own message is the case the assertion below labels "own not uploaded".
        message(ANN, "own", true).status = 1;
        message(ANN, "text", false);
        MediaMessage image = new MediaMessage(new PaymentMessage.Key(ANN, false, "img"));
        image.mediaType = MessageTypes.IMAGE;
        image.mediaData = new MediaData();
        messages.insert(image, 0);
        List<Integer> codes = new ArrayList<>();
        for (MediaQuery query : List.of(media(false, "none"), media(true, "own"), media(false, "text"),
                media(false, "img"))) {
            codes.add(query("q" + codes.size(), 5, query).payload.code);
        }
        // The four queries are: an unknown id (404), the own message (400), a text message (400)
        // and an image whose media data has no file (404).
        assertEquals("unknown, own not uploaded, not media, no file", List.of(404, 400, 400, 404), codes);

        image.mediaData.file = File.createTempFile("img", ".jpg");
        Files.write(image.mediaData.file.toPath(), new byte[]{1, 2, 3});
        assertEquals(200, query("q5", 5, media(false, "img")).payload.code);
        assertTrue(acked("q5"));
        // The latch task keeps the pool busy, so q6 and q7 arrive while it is blocked. They are
        // delivered without draining so both are pending together.
        CountDownLatch busy = new CountDownLatch(1);
        ThreadPoolTaskQueue.getInstance().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        for (String id : List.of("q6", "q7")) {
            QrQuery query = new QrQuery(WEB, id);
            query.queryType = 5;
            query.payload = media(false, "img");
            server.deliver(30, query);
        }
        busy.countDown();
        // Delivering q8 through `deliver` drains the pool once the latch is released. After that,
        // q7 has only an ack, because q6's reupload was already under way.
        deliver(30, new QrQuery(WEB, "q8"));
        assertTrue("a reupload under way gets only the ack", last("payload", "q7") == null && acked("q7"));
    }

    @Test
    public void resumeCodesEachChatAndSendsItsHistory() {
        ChatKey cat = user("15550003");
        ChatKey dan = user("15550004");
        ChatKey gone = user("15550009");
        ChatKey eve = user("15550005");
        message(ANN, "a1", false);
        message(ANN, "a2", false);
        message(BOB, "b1", false);
        message(cat, "c1", false);
        message(dan, "d1", false);
        message(eve, "e1", false);
        message(eve, "e2", false);
        // Raising dan's modify tag makes his chat count as changed even though its last message
        // matches.
        ConversationStore.getInstance().getChat(dan).modifyTag = 4;
        ResumeQuery resume = new ResumeQuery();
        // The client's view is as follows. ANN ends at a1 but a2 is newer. BOB matches. `gone` has
        // no stored chat. dan matches but is changed. eve names an unknown message x9. cat is
        // stored but missing from the list.
        for (Object[] known : new Object[][]{{ANN, "a1"}, {BOB, "b1"}, {gone, "g1"}, {dan, "d1"}, {eve, "x9"}}) {
            ResumeChatEntry entry = new ResumeChatEntry();
            entry.jid = (ChatKey) known[0];
            entry.lastMessageKey = new PaymentMessage.Key(entry.jid, false, (String) known[1]);
            entry.muteExpiration = -1L;
            // The unread count is copied from the store, so that field never makes an entry
            // differ.
            entry.unreadCount = ConversationStore.getInstance().getUnreadCount((ChatKey) known[0]);
            resume.entries.add(entry);
        }
        WebResponse response = query("r1", 6, resume);
        List<String> codes = new ArrayList<>();
        for (Object item : response.list) {
            codes.add(((WebPayload) item).jid.user + ":" + ((WebPayload) item).code);
        }
        // Each chat's code is checked. ANN gets 0 with history a2, gone gets 2, dan gets 1 with
        // d1, eve gets 3 with its newest e2, and cat gets 0 with c1. BOB matches and so gets no
        // entry.
        assertEquals("newer, deleted, changed, ahead and unknown; the matching chat is left out",
                List.of("15550001:0", "15550009:2", "15550004:1", "15550005:3", "15550003:0"), codes);
        assertTrue(acked("r1"));
        List<Object> history = new ArrayList<>();
        // History is gathered from every WebResponse whose kind starts with "messages", across the
        // whole exchange.
        for (Object stanza : server.received) {
            if (stanza instanceof WebResponse && ((WebResponse) stanza).kind.startsWith("messages")) {
                history.addAll(field((WebResponse) stanza, true));
            }
        }
        assertEquals(List.of("a2", "d1", "e2", "c1"), history);
    }

    @Test
    public void chatBlockGroupAndContactListsComeFromTheStores() {
        GroupStore.getInstance().groups.clear();
        GroupStore.getInstance().getGroup((GroupJid) JidKey.parse("123-456@" + JidKey.GROUP_SERVER)).subject = "Team";
        BlockListStore.getInstance().blocked.add((UserJid) BOB);
        ContactStore.getInstance().contacts.clear();
        ContactStore.getInstance().addContact(new Contact(ANN, "Ann"));
        message(ANN, "a1", false);
        message(ANN, "a2", false);

        WebResponse chats = query("q0", 0, null);
        assertEquals(9, chats.type);
        // ANN's chat item carries the contact name and a count of 2, matching the two messages
        // inserted above.
        assertEquals(List.of(ANN, "Ann", 2), List.of(item(chats, 0).jid, item(chats, 0).name, item(chats, 0).count));
        assertEquals(List.of(BOB), field(query("q1", 1, null), false));
        WebResponse groups = query("q2", 2, null);
        assertEquals(10, groups.type);
        assertEquals("Team", item(groups, 0).name);
        query("q3", 3, null);
        // The contacts answer is read directly by kind, because `query` only returns list or
        // payload responses.
        assertEquals(List.of(ANN), field(last("contacts", "q3"), false));
        assertTrue(acked("q0") && acked("q1") && acked("q2") && acked("q3"));
    }

    /**
     * The query classes are only known here as T, so the public `target` field is set by name. A
     * class without that field fails the test with an AssertionError.
     */
    static <T extends WebPayload> T target(T query, JidKey target) {
        try {
            query.getClass().getField("target").set(query, target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return query;
    }

    @Test
    public void numberedQueriesAnswerFromTheirStores() {
        GroupJid group = (GroupJid) JidKey.parse("123-456@" + JidKey.GROUP_SERVER);
        GroupStore.Group team = GroupStore.getInstance().getGroup(group);
        team.participants.add((UserJid) BOB);
        team.admins.add((UserJid) BOB);
        message(ANN, "a1", false);
        // Starring a2 makes it the only result of the type 14 query below.
        messages.starred.add(message(ANN, "a2", false).key);
        MediaMessage image = new MediaMessage(new PaymentMessage.Key(ANN, true, "img"));
        image.mediaType = MessageTypes.IMAGE;
        messages.insert(image, 0);
        ProfileStore.getInstance().pushName = "Me";
        BlockListStore.getInstance().blocked.add((UserJid) BOB);
        ContactStore.getInstance().addContact(new Contact(ANN, "Ann"));
        PendingMessageStore.getInstance().pending.put("p1", image);
        WebStateStore.getInstance().values.put("theme", "dark");
        ChatDataStore.getInstance().drafts.put(ANN, "draft");
        ProfileSettingsStore.getInstance().settings.put("last", "contacts");
        ContactListStore.getInstance().users.add((UserJid) BOB);
        ChatSettings.getInstance().settings.clear();
        ChatSettings.getInstance().pin(ANN, 5000L);
        CallLogStore.getInstance().calls.clear();
        CallLogStore.getInstance().addCall((UserJid) BOB, true, "call1", 0, 9L, true, null);

        assertEquals(2, query("q11", 11, target(new Type11Query(), ANN)).payload.count);
        query("q11b", 11, target(new Type11Query(), BOB));
        assertEquals(1, item(query("q12", 12, target(new Type12Query(), group)), 0).code);
        query("q12b", 12, target(new Type12Query(), ANN));
        GroupJid unknown = (GroupJid) JidKey.parse("999-1@" + JidKey.GROUP_SERVER);
        // An unknown group yields an empty list, and the lookup must not add the group to the
        // store.
        assertTrue(query("q12c", 12, target(new Type12Query(), unknown)).list.isEmpty());
        assertFalse(GroupStore.getInstance().groups.containsKey(unknown));
        // A user target for type 11 that is not ANN gives 404, and a user target given to the
        // group query type 12 gives 400.
        assertEquals(List.of(404, 400), List.of(status("q11b"), status("q12b")));
        assertEquals("Me", query("q13", 13, new Type13Query()).payload.name);
        assertEquals(List.of("a2"), field(query("q14", 14, target(new Type14Query(), ANN)), true));
        assertEquals(List.of("img"), field(query("q16", 16, target(new Type16Query(), ANN)), true));
        assertEquals(List.of("img"), field(query("q17", 17, new Type17Query()), true));
        WebPayload name = new WebPayload(true);
        name.name = "theme";
        // Type 18 looks a name up in the web state store: "theme" gives "dark", and a missing name
        // gives 404.
        assertEquals("dark", query("q18", 18, name).payload.name);
        name.name = "none";
        query("q18b", 18, name);
        assertEquals(404, status("q18b"));
        assertEquals("draft", query("q19", 19, target(new Type19Query(), ANN)).payload.name);
        query("q27", 27, target(new Type27Query(), ANN));
        // With a target, type 27 returns that chat's unread messages; without one it returns each
        // chat's last message, here only img.
        assertEquals("the unread messages", List.of("a2", "img"), field(last("messages", "q27"), true));
        query("q27b", 27, new Type27Query());
        assertEquals("each chat's last message", List.of("img"), field(last("messages", "q27b"), true));
        Type31Query jids = new Type31Query();
        jids.jids.addAll(List.of(ANN, BOB));
        WebResponse blocked = query("q32", 32, jids);
        // Type 32 answers per jid in request order: ANN is not blocked (0) and BOB is (1).
        assertEquals(List.of(0, 1), List.of(item(blocked, 0).code, item(blocked, 1).code));
        assertEquals("Ann", item(query("q31", 31, jids), 0).name);
        assertEquals("contacts", item(query("q33", 33, null), 0).displayFingerprint);
        assertEquals(List.of(BOB), field(query("q36", 36, null), false));
        // The pin time of 5000 ms comes back as 5, that is 5000 / 1000 seconds.
        assertEquals(5L, item(query("q37", 37, null), 0).pinTimestamp);
        assertEquals("call1", item(query("q41", 41, target(new Type41Query(), BOB)), 0).name);
        // BOB's logged call is found by its id, and ANN, who has no calls, gets an empty list.
        assertTrue(query("q41b", 41, target(new Type41Query(), ANN)).list.isEmpty());

        query("q30", 30, new Type30Query());
        // With the server unreachable, type 34 reports status 0 but is still acked.
        server.reachable = false;
        query("q34", 34, new Type34Query());
        server.reachable = true;
        assertEquals("the server's answers", List.of(200, 0), List.of(status("q30"), status("q34")));
        assertTrue(acked("q34"));
    }

    @Test
    public void identityGivesTheSafetyNumberOfAKnownKey() {
        IdentityKeyStore.getInstance().keys.put((UserJid) ANN, new byte[32]);
        IdentityQuery identity = new IdentityQuery();
        identity.userJid = (UserJid) ANN;
        WebPayload fingerprint = query("i1", 21, identity).payload;
        // Only the lengths are checked: a 60-character display fingerprint and a 256-character
        // name.
        assertEquals(List.of(60, 256), List.of(fingerprint.displayFingerprint.length(), fingerprint.name.length()));
        identity.userJid = (UserJid) BOB;
        query("i2", 21, identity);
        identity.userJid = null;
        query("i3", 21, identity);
        // A user with no stored key gives 404, and a null user gives 400.
        assertEquals(List.of(404, 400), List.of(status("i2"), status("i3")));
    }

    @Test
    public void linkPreviewAndMediaUrlReadAPageServedHere() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URLs.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every page has a plain title. Only /video adds og:title and og:video, and /missing
            // is answered with 404.
            byte[] page = ("<title>Plain</title>" + (path.equals("/video") ? "<meta property=\"og:title\" content=\"Clip\">"
                    + "<meta property=\"og:video\" content=\"http://127.0.0.1/v.mp4\">" : "")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            LinkPreviewQuery link = new LinkPreviewQuery();
            // The link is found inside surrounding text, and the og tags win over the plain title.
            link.text = "see " + base + "/video now";
            LinkPreviewResult clip = (LinkPreviewResult) query("l1", 22, link).payload;
            assertEquals(List.of("Clip", "video"), List.of(clip.title, clip.kind));
            link.text = base + "/missing";
            query("l2", 22, link);
            link.text = "no link";
            // Text with no link gives 400, while a page that answers 404 gives 404.
            query("l3", 22, link);
            MediaUrlQuery media = new MediaUrlQuery();
            media.text = base + "/video";
            // The media URL is the og:video content. The plain page has none, so u2 gets 404 but
            // is still acked.
            assertEquals("http://127.0.0.1/v.mp4", ((MediaUrlQuery) query("u1", 40, media).payload).text);
            media.text = base + "/plain";
            query("u2", 40, media);
            assertEquals(List.of(404, 400, 404), List.of(status("l2"), status("l3"), status("u2")));
            assertTrue(acked("u2"));
        } finally {
            // The HTTP server is stopped even when an assertion fails, so the port is released.
            http.stop(0);
        }
    }

    @Test
    public void locationSubscribeAndParticipantsListTheSharers() {
        LiveLocationManager manager = LiveLocationManager.getInstance();
        // ANN's sharing value of 90500 ms is reported as expiry 90, since the milliseconds are
        // truncated to seconds.
        manager.sharing.put(ANN, 90500L);
        manager.onLocation(ANN, new LocationUpdate((UserJid) BOB, 1.0, 2.0, System.currentTimeMillis()), 120000L);
        LocationQuery subscribe = new LocationQuery();
        subscribe.jid = ANN;
        subscribe.action = "subscribe";
        WebResponse sharers = query("s1", 29, subscribe);
        // Subscribe lists this phone's own number, the one set in Registered, first and then BOB.
        // It also records ANN among the subscribed chats.
        assertEquals(List.of(user("15550000"), BOB), field(sharers, false));
        assertEquals(90L, ((LiveLocationEntry) item(sharers, 0)).expiry);
        assertTrue(LocationSubscriptions.getInstance().chats.contains(ANN));
        assertTrue(acked("s1"));

        manager.sharing.clear();
        subscribe.action = "participant";
        WebResponse others = query("s2", 29, subscribe);
        assertEquals(List.of(BOB), field(others, false));
        // With own sharing cleared, "participant" lists only BOB, whose 120000 ms duration gives
        // expiry 120.
        assertEquals(120L, ((LiveLocationEntry) item(others, 0)).expiry);
        subscribe.action = "other";
        query("s3", 29, subscribe);
        // An unrecognised action is not acked at all.
        assertFalse(acked("s3"));

        server.reachable = false;
        subscribe.action = "subscribe";
        WebResponse offline = query("s5", 29, subscribe);
        server.reachable = true;
        // Offline, the subscribe reports status 0 and sends neither a list nor a payload.
        assertEquals("offline the subscribe fails", 0, status("s5"));
        assertNull(offline);

        LocationUnsubscribeMessage unsubscribe = new LocationUnsubscribeMessage(WEB, "s4");
        unsubscribe.target = ANN;
        // The unsubscribe, stanza type 147, empties the subscribed chats and unregisters the
        // subscriptions object as a location listener.
        deliver(147, unsubscribe);
        assertTrue(LocationSubscriptions.getInstance().chats.isEmpty());
        assertFalse(manager.locationListeners.contains(LocationSubscriptions.getInstance()));
        assertTrue(server.received.toString().contains("id=s4"));
        assertTrue(acked("s4"));
    }

    @Test
    public void stickerQueriesPageThePacksAndUploadUnderAKeptKey() throws Exception {
        StickerRepository repository = StickerRepository.getInstance();
        File tray = File.createTempFile("tray", ".png");
        Files.write(tray.toPath(), new byte[]{9, 8, 7});
        for (int i = 1; i <= 3; i++) {
            StickerPack pack = new StickerPack("p" + i, "Pack " + i);
            pack.trayPath = tray.getPath();
            // Only p1 and p2 are installed; p3 shows up in the type 42 list but not in the paged
            // count.
            pack.installed = i < 3;
            repository.packDao.packs.put(pack.id, pack);
        }
        Sticker sticker = new Sticker();
        sticker.hash = "h1";
        sticker.mediaKey = "AAEC";
        sticker.path = tray.getPath();
        repository.packDao.getPack("p2").stickers.add(sticker);

        StickerPackListQuery list = new StickerPackListQuery();
        list.page = 1;
        list.count = 1;
        StickerPackListQuery page = (StickerPackListQuery) query("k1", 38, list).payload;
        // Page 1 with count 1 reports 2 installed packs but returns a single item.
        assertEquals(List.of(2, 1), List.of(page.count, page.items.size()));
        list.page = 3;
        list.count = 1;
        // Page 3 with count 1 lies past the two installed packs, so there are no items.
        assertNull("a page past the end", ((StickerPackListQuery) query("k2", 38, list).payload).items);
        StickerPackListV2Query all = new StickerPackListV2Query();
        all.page = 1;
        all.count = 10;
        assertEquals(3, ((StickerPackListV2Query) query("k3", 42, all).payload).entries.size());
        // Type 39 returns p2's stickers, and the first one's media key is 3 bytes long.
        assertEquals(3, ((StickerQuery) item(query("k4", 39, new StickerQuery("p2")), 0)).mediaKey.length);
        query("k5", 39, new StickerQuery("none"));
        assertEquals(404, status("k5"));

        UploadKeyStore keys = UploadKeyStore.getInstance();
        keys.cache.clear();
        // Both the cache and the table are emptied so that the first upload must create a new key.
        keys.dbHelper.getWritableDatabase().delete("web_upload_media_key_store", null, null);
        StickerUploadQuery upload = new StickerUploadQuery();
        upload.kind = "sticker";
        upload.target = "h1";
        StickerQuery first = (StickerQuery) query("k6", 43, upload).payload;
        // The new key is 32 bytes long and the status is 200.
        assertEquals(List.of(200, 32), List.of(first.code, first.mediaKey.length));
        // Clearing only the cache forces the second upload to read the kept key back from the
        // table.
        keys.cache.clear();
        assertArrayEquals("the kept key is read back from its table", first.mediaKey,
                ((StickerQuery) query("k7", 43, upload).payload).mediaKey);
        // An entry dated exactly one lifetime ago counts as expired, so the next upload replaces
        // its key.
        keys.cache.put("h1", new UploadMediaKeyEntry("h1", first.mediaKey, System.currentTimeMillis() - MediaKey.LIFETIME));
        byte[] replaced = ((StickerQuery) query("k8", 43, upload).payload).mediaKey;
        assertFalse(java.util.Arrays.equals(first.mediaKey, replaced));
        try (Cursor cursor = keys.dbHelper.getReadableDatabase().rawQuery(
                "SELECT media_key FROM web_upload_media_key_store WHERE media_id=?", new String[]{"h1"})) {
            // The table keeps one row for the media id, now holding the replacement key.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertArrayEquals(replaced, cursor.getBlob(0));
        }
        upload.kind = "sticker-pack";
        upload.target = "none";
        // An unknown sticker pack gives 404, and an unknown upload kind gives 400.
        assertEquals(404, query("k9", 43, upload).payload.code);
        upload.kind = "other";
        assertEquals(400, query("k10", 43, upload).payload.code);
    }
}
