package app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Looper;

import app.web.identity.IdentityKeyStore;
import app.web.jid.ChatKey;
import app.web.location.LiveLocationManager;
import app.web.location.LocationSubscriptions;
import app.web.media.MediaKey;
import app.web.media.keystore.UploadKeyStore;
import app.web.media.keystore.UploadMediaKeyEntry;
import app.web.protocol.LocationUpdate;
import app.web.sticker.Sticker;
import app.web.sticker.StickerPack;
import app.web.sticker.StickerRepository;
import app.web.jid.GroupJid;
import app.web.jid.UserJid;
import app.web.jid.JidKey;
import app.web.protocol.MessageTypes;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.message.MediaMessage;
import app.web.protocol.query.*;
import app.web.protocol.query.MediaQuery;
import app.web.protocol.query.MessagesQuery;
import app.web.protocol.query.ResumeChatEntry;
import app.web.protocol.query.ResumeQuery;
import app.web.qr.QrSessionManager;
import app.web.session.stanza.incoming.LocationUnsubscribeMessage;
import app.web.session.stanza.incoming.QrQuery;
import app.web.session.stanza.outgoing.WebResponse;
import app.web.store.*;
import app.web.store.ConversationStore;
import app.web.store.MessageStore;
import app.web.util.ThreadPoolTaskQueue;

import chatserver.ChatServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * W2: queries of the web client (stanza type 30), answered from the app's stores.
 */
@RunWith(RobolectricTestRunner.class)
public class WebQueriesTest {
    static final JidKey WEB = JidKey.parse("web@" + JidKey.USER_SERVER);
    static final ChatKey ANN = (ChatKey) JidKey.parse("15550001@" + JidKey.USER_SERVER);
    static final ChatKey BOB = (ChatKey) JidKey.parse("15550002@" + JidKey.USER_SERVER);
    final ChatServer server = ChatServer.getInstance();
    final MessageStore messages = MessageStore.getInstance();

    @Before
    public void setUp() {
        server.received.clear();
        messages.cache.clear();
        messages.starred.clear();
        ConversationStore.getInstance().chats.clear();
        QrSessionManager.getInstance().idCache.clear();
        QrSessionManager.getInstance().setActive(true);
    }

    static void deliver(ChatServer server, int type, Object stanza) {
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

    static WebResponse last(ChatServer server, String kind, String id) {
        WebResponse found = null;
        for (Object stanza : server.received) {
            if (stanza instanceof WebResponse && ((WebResponse) stanza).kind.startsWith(kind)
                    && id.equals(((WebResponse) stanza).id)) {
                found = (WebResponse) stanza;
            }
        }
        return found;
    }

    WebResponse query(String id, int type, WebPayload payload) {
        QrQuery query = new QrQuery(WEB, id);
        query.queryType = type;
        query.payload = payload;
        deliver(server, 30, query);
        return last(server, "list", id) != null ? last(server, "list", id) : last(server, "payload", id);
    }

    int status(String id) {
        return last(server, "status", id).code;
    }

    static PaymentMessage message(MessageStore store, ChatKey chat, String id, boolean fromMe) {
        PaymentMessage message = new PaymentMessage(new PaymentMessage.Key(chat, fromMe, id));
        message.text = id;
        message.timestamp = System.currentTimeMillis();
        store.insert(message, 0);
        return message;
    }

    static List<String> ids(WebResponse response) {
        List<String> ids = new ArrayList<>();
        for (Object item : response.list) {
            ids.add(((WebPayload) item).message.key.id);
        }
        return ids;
    }

    @Test
    public void messagesArePagedAroundAnAnchor() {
        for (int i = 1; i <= 5; i++) {
            message(messages, ANN, "m" + i, i % 2 == 0);
        }
        message(messages, BOB, "b1", false);
        MessagesQuery newest = new MessagesQuery();
        newest.chat = ANN;
        newest.count = 2;
        WebResponse response = query("q1", 4, newest);
        assertEquals(4, response.type);
        assertEquals(List.of("m4", "m5"), ids(response));

        MessagesQuery before = new MessagesQuery();
        before.chat = ANN;
        before.key = new PaymentMessage.Key(ANN, false, "m3");
        before.before = true;
        assertEquals(List.of("m1", "m2"), ids(query("q2", 4, before)));

        MessagesQuery after = new MessagesQuery();
        after.chat = ANN;
        after.key = new PaymentMessage.Key(ANN, true, "m2");
        after.count = 2;
        WebResponse newer = query("q3", 23, after);
        assertEquals(23, newer.type);
        assertEquals(List.of("m3", "m4"), ids(newer));
        assertEquals(List.of("m3", "m4", "m5"), ids(query("q4", 20, after)));

        after.key = new PaymentMessage.Key(ANN, true, "gone");
        query("q5", 23, after);
        assertEquals(404, status("q5"));
        query("q6", 20, after);
        assertEquals(404, status("q6"));
        query("q7", 4, new MessagesQuery());
        assertEquals(400, status("q7"));
        assertNotNull(last(server, "ack", "q7"));
    }

    MediaQuery media(ChatKey chat, boolean fromMe, String id) {
        MediaQuery query = new MediaQuery();
        query.chat = chat;
        query.fromMe = fromMe;
        query.messageId = id;
        return query;
    }

    @Test
    public void mediaQueryReuploadsOnlyAStoredFile() throws Exception {
        query("q1", 5, media(ANN, false, "none"));
        assertEquals(404, last(server, "payload", "q1").payload.code);

        PaymentMessage pending = message(messages, ANN, "own", true);
        pending.status = 1;
        query("q2", 5, media(ANN, true, "own"));
        assertEquals(400, last(server, "payload", "q2").payload.code);

        message(messages, ANN, "text", false);
        query("q3", 5, media(ANN, false, "text"));
        assertEquals(400, last(server, "payload", "q3").payload.code);

        MediaMessage image = new MediaMessage(new PaymentMessage.Key(ANN, false, "img"));
        image.mediaType = MessageTypes.IMAGE;
        image.mediaData = new MediaData();
        messages.insert(image, 0);
        query("q4", 5, media(ANN, false, "img"));
        assertEquals(404, last(server, "payload", "q4").payload.code);

        File file = File.createTempFile("img", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        image.mediaData.file = file;
        query("q5", 5, media(ANN, false, "img"));
        WebResponse reuploaded = last(server, "payload", "q5");
        assertEquals(200, reuploaded.payload.code);
        assertNotNull(last(server, "ack", "q5"));
    }

    ResumeChatEntry entry(ChatKey chat, String lastId, boolean fromMe) {
        ResumeChatEntry entry = new ResumeChatEntry();
        entry.jid = chat;
        entry.lastMessageKey = lastId == null ? null : new PaymentMessage.Key(chat, fromMe, lastId);
        entry.muteExpiration = -1L;
        return entry;
    }

    @Test
    public void resumeCodesEachChatAndSendsItsHistory() {
        ChatKey cat = (ChatKey) JidKey.parse("15550003@" + JidKey.USER_SERVER);
        ChatKey dan = (ChatKey) JidKey.parse("15550004@" + JidKey.USER_SERVER);
        ChatKey gone = (ChatKey) JidKey.parse("15550009@" + JidKey.USER_SERVER);
        message(messages, ANN, "a1", false);
        message(messages, ANN, "a2", false);
        message(messages, BOB, "b1", false);
        message(messages, cat, "c1", false);
        message(messages, dan, "d1", false);
        ConversationStore.getInstance().getChat(dan).modifyTag = 4;
        ResumeQuery resume = new ResumeQuery();
        resume.entries.add(entry(ANN, "a1", false));
        resume.entries.add(entry(BOB, "b1", false));
        resume.entries.add(entry(gone, "g1", false));
        resume.entries.add(entry(dan, "d1", false));
        for (ResumeChatEntry e : resume.entries) {
            e.unreadCount = ConversationStore.getInstance().getUnreadCount((ChatKey) e.jid);
        }
        WebResponse response = query("r1", 6, resume);
        java.util.Map<JidKey, Integer> codes = new java.util.HashMap<>();
        for (Object item : response.list) {
            codes.put(((WebPayload) item).jid, ((WebPayload) item).code);
        }
        assertEquals(Integer.valueOf(0), codes.get(ANN));
        assertNull("a matching chat is left out", codes.get(BOB));
        assertEquals(Integer.valueOf(2), codes.get(gone));
        assertEquals(Integer.valueOf(1), codes.get(dan));
        assertTrue("a chat unknown to the client is sent", codes.containsKey(cat));
        assertNotNull(last(server, "ack", "r1"));
        List<String> history = new ArrayList<>();
        for (Object stanza : server.received) {
            if (stanza instanceof WebResponse && ((WebResponse) stanza).list != null
                    && stanza != response) {
                for (Object item : ((WebResponse) stanza).list) {
                    if (((WebPayload) item).message != null) {
                        history.add(((WebPayload) item).message.key.id);
                    }
                }
            }
        }
        assertTrue(history.toString(), history.containsAll(List.of("a2", "c1", "d1")));
        assertTrue(history.toString(), !history.contains("a1") && !history.contains("b1"));
    }

    static List<JidKey> jids(WebResponse response) {
        List<JidKey> jids = new ArrayList<>();
        for (Object item : response.list) {
            jids.add(((WebPayload) item).jid);
        }
        return jids;
    }

    @Test
    public void chatBlockGroupAndContactListsComeFromTheStores() {
        GroupJid group = (GroupJid) JidKey.parse("123-456@" + JidKey.GROUP_SERVER);
        GroupStore.getInstance().groups.clear();
        GroupStore.getInstance().getGroup(group).subject = "Team";
        BlockListStore.getInstance().blocked.clear();
        BlockListStore.getInstance().blocked.add((UserJid) BOB);
        ContactStore.getInstance().contacts.clear();
        ContactStore.getInstance().addContact(new Contact(ANN, "Ann"));
        message(messages, ANN, "a1", false);
        message(messages, ANN, "a2", false);

        WebPayload chat = (WebPayload) query("q0", 0, null).list.get(0);
        assertEquals(ANN, chat.jid);
        assertEquals("Ann", chat.name);
        assertEquals(2, chat.count);
        assertEquals(9, last(server, "list", "q0").type);
        assertEquals(List.of(BOB), jids(query("q1", 1, null)));
        WebResponse groups = query("q2", 2, null);
        assertEquals(10, groups.type);
        assertEquals("Team", ((WebPayload) groups.list.get(0)).name);
        QrQuery contacts = new QrQuery(WEB, "q3");
        contacts.queryType = 3;
        deliver(server, 30, contacts);
        assertEquals(List.of(ANN), jids(last(server, "contacts", "q3")));
        for (String id : List.of("q0", "q1", "q2", "q3")) {
            assertNotNull(last(server, "ack", id));
        }
    }

    @Test
    public void numberedQueriesAnswerFromTheirStores() {
        GroupJid group = (GroupJid) JidKey.parse("123-456@" + JidKey.GROUP_SERVER);
        GroupStore.Group team = GroupStore.getInstance().getGroup(group);
        team.participants.add((UserJid) ANN);
        team.participants.add((UserJid) BOB);
        team.admins.add((UserJid) BOB);
        message(messages, ANN, "a1", false);
        messages.starred.add(message(messages, ANN, "a2", false).key);
        MediaMessage image = new MediaMessage(new PaymentMessage.Key(ANN, true, "img"));
        image.mediaType = MessageTypes.IMAGE;
        messages.insert(image, 0);
        ProfileStore.getInstance().pushName = "Me";
        BlockListStore.getInstance().blocked.add((UserJid) BOB);
        ContactStore.getInstance().addContact(new Contact(ANN, "Ann"));
        PendingMessageStore.getInstance().pending.clear();
        PendingMessageStore.getInstance().pending.put("p1", image);
        WebStateStore.getInstance().values.put("theme", "dark");
        ChatDataStore.getInstance().drafts.put(ANN, "draft");
        ProfileSettingsStore.getInstance().settings.put("last", "contacts");
        ContactListStore.getInstance().users.clear();
        ContactListStore.getInstance().users.add((UserJid) BOB);
        ChatSettings.getInstance().settings.clear();
        ChatSettings.getInstance().pin(ANN, 5000L);
        CallLogStore.getInstance().calls.clear();
        CallLogStore.getInstance().addCall((UserJid) BOB, true, "call1", 0, 9L, true, null);

        Type11Query chatInfo = new Type11Query();
        chatInfo.target = ANN;
        assertEquals(2, query("q11", 11, chatInfo).payload.count);
        chatInfo.target = BOB;
        query("q11b", 11, chatInfo);
        assertEquals(404, status("q11b"));
        Type12Query participants = new Type12Query();
        participants.target = group;
        WebResponse members = query("q12", 12, participants);
        for (Object item : members.list) {
            assertEquals(((WebPayload) item).jid.equals(BOB) ? 1 : 0, ((WebPayload) item).code);
        }
        participants.target = ANN;
        query("q12b", 12, participants);
        assertEquals(400, status("q12b"));
        assertEquals("Me", query("q13", 13, new Type13Query()).payload.name);
        Type14Query starred = new Type14Query();
        starred.target = ANN;
        assertEquals(List.of("a2"), ids(query("q14", 14, starred)));
        Type16Query media = new Type16Query();
        media.target = ANN;
        assertEquals(List.of("img"), ids(query("q16", 16, media)));
        assertEquals(List.of("img"), ids(query("q17", 17, new Type17Query())));
        WebPayload name = new WebPayload(true);
        name.name = "theme";
        assertEquals("dark", query("q18", 18, name).payload.name);
        name.name = "none";
        query("q18b", 18, name);
        assertEquals(404, status("q18b"));
        Type19Query draft = new Type19Query();
        draft.target = ANN;
        assertEquals("draft", query("q19", 19, draft).payload.name);
        Type27Query unread = new Type27Query();
        unread.target = ANN;
        query("q27", 27, unread);
        assertEquals("the unread messages", 2, last(server, "messages", "q27").list.size());
        WebResponse blocked = query("q32", 32, listOf(ANN, BOB));
        assertEquals(0, ((WebPayload) blocked.list.get(0)).code);
        assertEquals(1, ((WebPayload) blocked.list.get(1)).code);
        assertEquals("Ann", ((WebPayload) query("q31b", 31, listOf(ANN)).list.get(0)).name);
        assertEquals("contacts", ((WebPayload) query("q33", 33, null).list.get(0)).displayFingerprint);
        assertEquals(List.of(BOB), jids(query("q36", 36, null)));
        assertEquals(5L, ((WebPayload) query("q37", 37, null).list.get(0)).pinTimestamp);
        Type41Query calls = new Type41Query();
        calls.target = BOB;
        assertEquals("call1", ((WebPayload) query("q41", 41, calls).list.get(0)).name);
        calls.target = ANN;
        assertTrue(query("q41b", 41, calls).list.isEmpty());

        query("q30", 30, new Type30Query());
        assertEquals(200, status("q30"));
        server.reachable = false;
        query("q34", 34, new Type34Query());
        assertEquals(0, status("q34"));
        server.reachable = true;
        assertNotNull(last(server, "ack", "q34"));
    }

    static Type31Query listOf(JidKey... jids) {
        Type31Query query = new Type31Query();
        query.jids.addAll(List.of(jids));
        return query;
    }

    @Test
    public void identityGivesTheSafetyNumberOfAKnownKey() {
        ContactRegistry.getInstance().setMe(new UserJid("15550000", null));
        IdentityKeyStore.getInstance().keys.put((UserJid) ANN, new byte[32]);
        IdentityQuery identity = new IdentityQuery();
        identity.userJid = (UserJid) ANN;
        WebPayload fingerprint = query("i1", 21, identity).payload;
        assertEquals(60, fingerprint.displayFingerprint.length());
        assertEquals(256, fingerprint.name.length());
        identity.userJid = (UserJid) BOB;
        query("i2", 21, identity);
        assertEquals(404, status("i2"));
        identity.userJid = null;
        query("i3", 21, identity);
        assertEquals(400, status("i3"));
    }

    @Test
    public void linkPreviewAndMediaUrlReadAPageServedHere() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] page = ("<html><head><title>Plain</title>" + (exchange.getRequestURI().getPath().equals("/video")
                    ? "<meta property=\"og:title\" content=\"Clip\"><meta property=\"og:video\" content=\"http://127.0.0.1/v.mp4\">"
                    : "") + "</head></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            LinkPreviewQuery link = new LinkPreviewQuery();
            link.text = "see " + base + "/video now";
            LinkPreviewResult clip = (LinkPreviewResult) query("l1", 22, link).payload;
            assertEquals("Clip", clip.title);
            assertEquals("video", clip.kind);
            link.text = base + "/missing";
            query("l2", 22, link);
            assertEquals(404, status("l2"));
            link.text = "no link";
            query("l3", 22, link);
            assertEquals(400, status("l3"));

            MediaUrlQuery media = new MediaUrlQuery();
            media.text = base + "/video";
            assertEquals("http://127.0.0.1/v.mp4", ((MediaUrlQuery) query("u1", 40, media).payload).text);
            media.text = base + "/plain";
            query("u2", 40, media);
            assertEquals(404, status("u2"));
            assertNotNull(last(server, "ack", "u2"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void locationSubscribeAndParticipantsListTheSharers() {
        ContactRegistry.getInstance().setMe(new UserJid("15550000", null));
        LiveLocationManager manager = LiveLocationManager.getInstance();
        manager.sharing.put(ANN, 90500L);
        manager.onLocation(ANN, new LocationUpdate((UserJid) BOB, 1.0, 2.0, System.currentTimeMillis()), 120000L);
        LocationQuery subscribe = new LocationQuery();
        subscribe.jid = ANN;
        subscribe.action = "subscribe";
        WebResponse sharers = query("s1", 29, subscribe);
        assertEquals(29, sharers.type);
        assertEquals(List.of(JidKey.parse("15550000@" + JidKey.USER_SERVER), BOB), jids(sharers));
        assertEquals(90L, ((LiveLocationEntry) sharers.list.get(0)).expiry);
        assertTrue(LocationSubscriptions.getInstance().chats.contains(ANN));
        assertNotNull(last(server, "ack", "s1"));

        manager.sharing.clear();
        subscribe.action = "participant";
        assertEquals(List.of(BOB), jids(query("s2", 29, subscribe)));
        assertEquals(120L, ((LiveLocationEntry) last(server, "list", "s2").list.get(0)).expiry);
        subscribe.action = "other";
        query("s3", 29, subscribe);
        assertNull(last(server, "ack", "s3"));

        LocationUnsubscribeMessage unsubscribe = new LocationUnsubscribeMessage(WEB, "s4");
        unsubscribe.target = ANN;
        deliver(server, 147, unsubscribe);
        assertTrue(LocationSubscriptions.getInstance().chats.isEmpty());
        assertFalse(manager.locationListeners.contains(LocationSubscriptions.getInstance()));
        assertTrue(server.received.toString().contains("id=s4"));
        assertNotNull(last(server, "ack", "s4"));
    }

    @Test
    public void stickerQueriesPageThePacksAndUploadUnderAKeptKey() throws Exception {
        StickerRepository repository = StickerRepository.getInstance();
        repository.packDao.packs.clear();
        File tray = File.createTempFile("tray", ".png");
        Files.write(tray.toPath(), new byte[]{9, 8, 7});
        for (int i = 1; i <= 3; i++) {
            StickerPack pack = new StickerPack("p" + i, "Pack " + i);
            pack.trayPath = tray.getPath();
            repository.packDao.packs.put(pack.id, pack);
        }
        Sticker sticker = new Sticker();
        sticker.hash = "h1";
        sticker.mediaKey = "AAEC";
        sticker.path = tray.getPath();
        repository.packDao.getPack("p2").stickers.add(sticker);
        repository.packDao.getPack("p3").installed = false;

        StickerPackListQuery list = new StickerPackListQuery();
        list.page = 1;
        list.count = 1;
        StickerPackListQuery page = (StickerPackListQuery) query("k1", 38, list).payload;
        assertEquals(2, page.count);
        assertEquals(1, page.items.size());
        list.page = 3;
        list.count = 1;
        assertNull(((StickerPackListQuery) query("k2", 38, list).payload).items);
        StickerPackListV2Query all = new StickerPackListV2Query();
        all.page = 1;
        all.count = 10;
        assertEquals(3, ((StickerPackListV2Query) query("k3", 42, all).payload).entries.size());
        WebResponse stickers = query("k4", 39, new StickerQuery("p2"));
        assertEquals(3, ((StickerQuery) stickers.list.get(0)).mediaKey.length);
        query("k5", 39, new StickerQuery("none"));
        assertEquals(404, status("k5"));

        UploadKeyStore keys = UploadKeyStore.getInstance();
        keys.cache.clear();
        keys.dbHelper.getWritableDatabase().delete("web_upload_media_key_store", null, null);
        StickerUploadQuery upload = new StickerUploadQuery();
        upload.kind = "sticker";
        upload.target = "h1";
        StickerQuery first = (StickerQuery) query("k6", 43, upload).payload;
        assertEquals(200, first.code);
        assertEquals(32, first.mediaKey.length);
        keys.cache.clear();
        assertArrayEquals("the kept key is read back from its table", first.mediaKey,
                ((StickerQuery) query("k7", 43, upload).payload).mediaKey);
        UploadMediaKeyEntry kept = keys.cache.get("h1");
        keys.cache.put("h1", new UploadMediaKeyEntry("h1", kept.key.key, System.currentTimeMillis() - MediaKey.LIFETIME));
        byte[] replaced = ((StickerQuery) query("k8", 43, upload).payload).mediaKey;
        assertFalse(Arrays.equals(first.mediaKey, replaced));
        try (Cursor cursor = keys.dbHelper.getReadableDatabase().rawQuery(
                "SELECT media_key FROM web_upload_media_key_store WHERE media_id=?", new String[]{"h1"})) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertArrayEquals(replaced, cursor.getBlob(0));
        }
        upload.kind = "sticker-pack";
        upload.target = "none";
        query("k9", 43, upload);
        assertEquals(404, last(server, "payload", "k9").payload.code);
        upload.kind = "other";
        query("k10", 43, upload);
        assertEquals(400, last(server, "payload", "k10").payload.code);
    }
}
