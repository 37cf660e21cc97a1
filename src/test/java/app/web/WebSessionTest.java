/*
 * Tests pairing and session stanzas end to end: each test sets up fields on the shared
 * `QrSessionManager`, `QrPrefs` and `ChatServer` singletons, then hands a stanza to
 * `server.deliver` with a numeric type. It waits for the app's background and main-thread work,
 * and asserts on the stored session state and on the replies the server recorded in `received`.
 * `setUp` resets every singleton field the tests touch, because the singletons outlive each test.
 * `sent` and `status` pick replies out of `received` by kind and id, and `answer` computes the
 * HMAC a browser would send back for a challenge.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;

import app.web.jid.ChatKey;
import app.web.jid.GroupJid;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.location.LocationSubscriptions;
import app.web.qr.QrBrowsers;
import app.web.qr.QrCrypto;
import app.web.qr.QrPrefs;
import app.web.qr.QrSessionManager;
import app.web.session.Iq;
import app.web.session.stanza.incoming.CodeAction;
import app.web.session.stanza.incoming.EpochMessage;
import app.web.session.stanza.incoming.InitiateAction;
import app.web.session.stanza.incoming.QrPing;
import app.web.session.stanza.incoming.QrQuery;
import app.web.session.stanza.incoming.QrSyncError;
import app.web.session.stanza.incoming.QrSyncSuccess;
import app.web.session.stanza.incoming.TerminateMessage;
import app.web.session.stanza.outgoing.PingResponse;
import app.web.session.stanza.outgoing.WebResponse;
import app.web.util.ThreadPoolTaskQueue;

import chatserver.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairing and session stanzas, delivered by the chat server to the app's dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSessionTest {
    /**
     * The `web@` user jid serves as the sender of every stanza built here.
     */
    private static final JidKey WEB = JidKey.parse("web@" + JidKey.USER_SERVER);
    private final ChatServer server = ChatServer.getInstance();
    private QrSessionManager manager;
    private QrPrefs prefs;
    private byte[] secretBytes;
    private String secret;

    @Before
    public void setUp() {
        // The server, manager and prefs are singletons kept between tests, so all state read or
        // asserted below is cleared here first.
        server.received.clear();
        server.inviteCodes.clear();
        server.reachable = true;
        manager = QrSessionManager.getInstance();
        manager.setActive(false);
        manager.pendingChallenge = null;
        manager.getBrowsers().clear();
        manager.idCache.clear();
        manager.errorListeners.clear();
        prefs = manager.session.prefs;
        prefs.ref = null;
        prefs.token = null;
        prefs.secret = null;
        prefs.browserId = null;
        prefs.epochId = null;
        // The secret is 64 bytes, each `i * 7` cast to a byte so it wraps (index 40 gives 280,
        // stored as 24). `answer` uses its upper 32 bytes as the HMAC key.
        secretBytes = new byte[64];
        for (int i = 0; i < 64; i++) {
            secretBytes[i] = (byte) (i * 7);
        }
        secret = Base64.encodeToString(secretBytes, Base64.NO_WRAP);
    }

    /**
     * Fails if the server refuses the stanza. It then blocks until a no-op task submitted to the
     * task queue's executor has run, and idles the main looper so work posted back to the main
     * thread runs before the caller asserts.
     */
    private void deliver(int type, Object stanza) {
        assertTrue(server.deliver(type, stanza));
        try {
            ThreadPoolTaskQueue.getInstance().service.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the recorded `WebResponse` replies of one kind in the order the server received
     * them, so `get(0)` is the earliest.
     */
    private List<WebResponse> sent(String kind) {
        List<WebResponse> list = new ArrayList<>();
        for (Object stanza : server.received) {
            if (stanza instanceof WebResponse && ((WebResponse) stanza).kind.equals(kind)) {
                list.add((WebResponse) stanza);
            }
        }
        return list;
    }

    /**
     * Every sync carries the test's secret and the same client name and version. Only ref, browser
     * id and token vary.
     */
    private void sync(String ref, String browser, String token) {
        QrSyncSuccess success = new QrSyncSuccess(WEB, "s1");
        success.ref = ref;
        success.secret = secret;
        success.browserId = browser;
        success.token = token;
        success.clientName = "Browser";
        success.clientVersion = "1.0";
        deliver(28, success);
    }

    /**
     * The ref is fixed at `ref2`, and the tests assert that a successful initiate stores it in
     * `prefs.ref`.
     */
    private InitiateAction initiate(String id, String mode, String browser, String token) {
        InitiateAction action = new InitiateAction(WEB, id);
        action.ref = "ref2";
        action.mode = mode;
        action.browserId = browser;
        action.token = token;
        return action;
    }

    @Test
    public void qrSyncSavesTheSessionAndMarksABrowserChange() {
        // A browser id different from the one being synced, plus a stored epoch and a cached id,
        // let the test see what a browser change resets.
        prefs.browserId = "old";
        prefs.epochId = "e1";
        manager.idCache.put("q0", 200);
        sync("ref1", "b1", "tok1");
        assertEquals("ref1", prefs.ref);
        assertEquals("tok1", prefs.token);
        assertEquals(secret, prefs.secret);
        assertEquals("b1", prefs.browserId);
        assertTrue(prefs.browserChanged);
        assertTrue(prefs.preferences.getBoolean("browser_changed", false));
        assertEquals("tok1", prefs.preferences.getString("token", null));
        assertNull(prefs.epochId);
        assertTrue(manager.idCache.isEmpty());
        assertTrue(manager.session.isActive());
        assertEquals("tok1", manager.getBrowsers().get("b1").token);

        // A second sync from the same browser `b1` clears the change flag and still replaces the
        // ref.
        sync("ref2", "b1", "tok2");
        assertFalse(prefs.browserChanged);
        assertEquals("ref2", prefs.ref);
    }

    @Test
    public void syncErrorStopsOnlyTheCurrentRef() {
        sync("ref1", "b1", "tok1");
        List<Integer> errors = new ArrayList<>();
        manager.errorListeners.add(errors::add);
        // An error whose ref differs from the active `ref1` must leave the session running and not
        // reach the listeners.
        QrSyncError other = new QrSyncError(WEB, "e1");
        other.ref = "another";
        other.code = 401;
        deliver(29, other);
        assertTrue(manager.session.isActive());
        assertTrue(errors.isEmpty());

        QrSyncError current = new QrSyncError(WEB, "e2");
        current.ref = "ref1";
        current.code = 401;
        deliver(29, current);
        assertFalse(manager.session.isActive());
        assertEquals(List.of(401), errors);
    }

    @Test
    public void initiateChecksTheBrowserToken() {
        // `b1` is registered with token `tok1`, so only a takeover naming `b1` with `tok1` starts
        // a session (type 1) without a challenge.
        manager.getBrowsers().put("b1", new QrBrowsers.Entry("b1", secret, "tok1", "Browser", "1.0"));
        deliver(36, initiate("i1", "takeover", "b1", "tok1"));
        assertTrue(manager.session.isActive());
        assertEquals("ref2", prefs.ref);
        WebResponse start = sent("session").get(0);
        assertEquals(1, start.type);
        assertEquals("i1", sent("ack").get(0).id);

        manager.setActive(false);
        // A wrong token for a known browser gets an `init` reply with code 2, whose text is the
        // challenge kept in `pendingChallenge`.
        deliver(36, initiate("i2", "takeover", "b1", "wrong"));
        WebResponse challenge = sent("init").get(0);
        assertEquals(2, challenge.code);
        assertEquals(challenge.text, manager.pendingChallenge.challenge);
        deliver(36, initiate("i2", "takeover", "b1", "wrong"));
        assertEquals("a retried request gets the same challenge", challenge.text, sent("init").get(1).text);

        // An unknown browser id gets code 1, and no further `session` reply is sent in this test.
        deliver(36, initiate("i3", "takeover", "unknown", "tok1"));
        assertEquals(1, sent("init").get(2).code);
        assertEquals(1, sent("session").size());
    }

    /**
     * Copies bytes 32 to 63 of the key as the MAC key, then returns the Base64 HMAC of the decoded
     * challenge. `QrCrypto.hmac` computes the HMAC itself.
     */
    private String answer(String challenge, byte[] key) {
        byte[] macKey = new byte[32];
        System.arraycopy(key, 32, macKey, 0, 32);
        return Base64.encodeToString(QrCrypto.hmac(macKey, Base64.decode(challenge, 0)), Base64.NO_WRAP);
    }

    @Test
    public void challengeIsAnsweredOnceWithTheRightHmac() {
        manager.getBrowsers().put("b1", new QrBrowsers.Entry("b1", secret, "tok1", "Browser", "1.0"));
        // A `resume` with a stale token for a known browser is what draws the challenge here.
        prefs.token = "tok1";
        deliver(36, initiate("i1", "resume", "b1", "stale"));
        String challenge = sent("init").get(0).text;

        // The correct answer clears the pending challenge and starts a session of type 2.
        deliver(36, initiate("i2", "challenge", "b1", answer(challenge, secretBytes)));
        assertNull(manager.pendingChallenge);
        assertEquals(2, sent("session").get(0).type);
        assertTrue(manager.session.isActive());

        // Replaying the same answer finds no pending challenge and gets code 0 instead of a second
        // session.
        deliver(36, initiate("i3", "challenge", "b1", answer(challenge, secretBytes)));
        assertEquals("the used challenge only gets the known-browser refusal", 0, sent("init").get(1).code);
        assertEquals(1, sent("session").size());
    }

    @Test
    public void wrongChallengeAnswerDropsTheToken() {
        manager.getBrowsers().put("b1", new QrBrowsers.Entry("b1", secret, "tok1", "Browser", "1.0"));
        prefs.token = "tok1";
        // The token is also written to the stored preferences, so the test can check that a wrong
        // answer removes it there too.
        prefs.preferences.edit().putString("token", "tok1").commit();
        deliver(36, initiate("i1", "resume", "b1", "stale"));
        String challenge = sent("init").get(0).text;
        // Index 40 falls in the MAC-key half (32 to 63), so bumping it changes the HMAC and the
        // answer no longer matches.
        byte[] otherKey = secretBytes.clone();
        otherKey[40]++;
        deliver(36, initiate("i2", "challenge", "b1", answer(challenge, otherKey)));
        assertEquals(1, sent("init").get(1).code);
        assertNull(prefs.token);
        assertNull(prefs.preferences.getString("token", null));
        assertNull(manager.pendingChallenge);
        assertFalse(manager.session.isActive());
    }

    private CodeAction code(String id, String value) {
        CodeAction action = new CodeAction(WEB, id);
        action.code = value;
        return action;
    }

    /**
     * Returns the last `status` reply with this id, or null if none was sent.
     */
    private WebResponse status(String id) {
        WebResponse found = null;
        for (WebResponse response : sent("status")) {
            if (id.equals(response.id)) {
                found = response;
            }
        }
        return found;
    }

    @Test
    public void codeActionReportsItsOutcome() {
        manager.setActive(true);
        UserJid me = new UserJid("15550000", null);
        ContactRegistry.getInstance().setMe(me);
        // The server maps invite code `JOIN1` to group `123-456`, so joining adds `me` to that
        // group.
        server.inviteCodes.put("JOIN1", "123-456@" + JidKey.GROUP_SERVER);
        deliver(37, code("c1", "JOIN1"));
        assertEquals(200, status("c1").code);
        assertTrue(GroupStore.getInstance().getGroup(new GroupJid("123-456")).participants.contains(me));
        // Outcomes asserted: an unknown code gives 404, a null code 400, and an unreachable server
        // 0. Each of the four actions is acked.
        deliver(37, code("c2", "NOPE"));
        assertEquals(404, status("c2").code);
        deliver(37, code("c3", null));
        assertEquals(400, status("c3").code);
        server.reachable = false;
        deliver(37, code("c4", "JOIN1"));
        assertEquals(0, status("c4").code);
        assertEquals(4, sent("ack").size());
    }

    @Test
    public void repeatedCodeActionIsAnsweredFromTheIdCache() {
        manager.setActive(true);
        server.inviteCodes.put("JOIN1", "123-456@" + JidKey.GROUP_SERVER);
        deliver(37, code("c1", "JOIN1"));
        // Counts the `Iq` requests sent while handling the first `c1`.
        int requests = 0;
        for (Object stanza : server.received) {
            requests += stanza instanceof Iq ? 1 : 0;
        }
        // With the invite codes gone, a real second look-up could not succeed. An unchanged
        // request count and another 200 show the reply came from `idCache`, though a second
        // `status` is still sent.
        server.inviteCodes.clear();
        deliver(37, code("c1", "JOIN1"));
        int after = 0;
        for (Object stanza : server.received) {
            after += stanza instanceof Iq ? 1 : 0;
        }
        assertEquals(requests, after);
        assertEquals(200, status("c1").code);
        assertEquals(2, sent("status").size());
    }

    @Test
    public void pingIsAnsweredAndAcked() {
        // The ping's ref equals the stored ref, so the reply reports `sameRef` true.
        prefs.ref = "ref1";
        QrPing ping = new QrPing(WEB, "p1");
        ping.ref = "ref1";
        deliver(89, ping);
        PingResponse response = null;
        for (Object stanza : server.received) {
            if (stanza instanceof PingResponse) {
                response = (PingResponse) stanza;
            }
        }
        assertEquals("p1", response.id);
        assertTrue(response.sameRef);
        assertEquals("p1", sent("ack").get(0).id);
    }

    @Test
    public void newEpochClearsTheIdCache() {
        prefs.epochId = "e1";
        manager.idCache.put("q1", 200);
        // An epoch equal to the stored one keeps the cached ids. A different one empties the cache
        // and is stored.
        EpochMessage same = new EpochMessage(WEB, null);
        same.epochId = "e1";
        deliver(45, same);
        assertEquals(1, manager.idCache.size());
        EpochMessage next = new EpochMessage(WEB, null);
        next.epochId = "e2";
        deliver(45, next);
        assertTrue(manager.idCache.isEmpty());
        assertEquals("e2", prefs.epochId);
    }

    @Test
    public void terminateDropsLocationSubscriptionsAndAnswers() {
        LocationSubscriptions subscriptions = LocationSubscriptions.getInstance();
        ChatKey chat = new UserJid("15550001", null);
        // The chat and listener are added under the subscriptions' own lock.
        synchronized (subscriptions.lock) {
            subscriptions.chats.add(chat);
            subscriptions.manager.locationListeners.add(subscriptions);
        }
        TerminateMessage terminate = new TerminateMessage(WEB, "t1");
        terminate.reason = "logout";
        terminate.ref = "ref1";
        deliver(44, terminate);
        assertTrue(subscriptions.chats.isEmpty());
        assertFalse(subscriptions.manager.locationListeners.contains(subscriptions));
        // Looks for a `LocationIq` sent for the subscribed chat, which the terminate handling
        // sends while dropping the subscription.
        boolean unsubscribed = false;
        for (Object stanza : server.received) {
            unsubscribed |= stanza instanceof LocationSubscriptions.LocationIq
                    && ((LocationSubscriptions.LocationIq) stanza).chat.equals(chat);
        }
        assertTrue(unsubscribed);
        // The terminate reply echoes the stanza id and carries the reason as its text.
        WebResponse result = sent("terminate").get(0);
        assertEquals("t1", result.id);
        assertEquals("logout", result.text);
    }

    @Test
    public void unknownQueryTypeGets501() {
        // Query type 99 is not one the dispatcher handles, so it answers 501 and still acks.
        QrQuery query = new QrQuery(WEB, "q9");
        query.queryType = 99;
        deliver(30, query);
        assertEquals(501, status("q9").code);
        assertEquals("q9", sent("ack").get(0).id);
    }
}
