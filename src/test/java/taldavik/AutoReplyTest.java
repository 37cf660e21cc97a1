/*
 * Checks which stored auto-reply rules answer an incoming message and when the answer goes out.
 * rule() writes rules straight to the rule table. A test then either delivers a message through
 * ChatServer, so it takes the full path of storage, receipt and a reply scheduled on the main
 * looper, or hands one to AERO_HAZAR.sendAutoReply through replies(). sent() reads what reached
 * the server, so delivery tests must idle the main looper before reading it.
 */
package taldavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talritro.App;
import com.talritro.R;
import com.talritro.data.MessagesDb;
import com.talritro.yo.YoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.web.StatusSender;
import app.web.jid.JidKey;
import app.web.message.model.TextMessage;
import app.web.protocol.PaymentMessage;
import chatserver.ChatServer;
import taldavik.options.AutoMessageSQLiteAdapter;
import taldavik.options.AutoMsg;
import taldavik.options.Auto_message;

@RunWith(RobolectricTestRunner.class)
@Config(application = YoApp.class)
public class AutoReplyTest {
    /**
     * ANN and BOB are contact chats and TEAM is a group chat; ANN appears on no rule's lists.
     */
    static final String ANN = "111@" + JidKey.USER_SERVER, BOB = "444@" + JidKey.USER_SERVER, TEAM = "222-333@" + JidKey.GROUP_SERVER;

    /**
     * Both are process-wide singletons, so they are emptied here to keep counts and reply lists to
     * the current test's traffic.
     */
    @Before
    public void setUp() {
        ChatServer.getInstance().received.clear();
        StatusSender.getInstance().messageStore.messages.clear();
    }

    /**
     * Takes arguments in the adapter's insert order, with the sixth column fixed at 0. The delay
     * is in milliseconds, times are unpadded "hour:minute", and "0" for both times means no
     * window.
     */
    static void rule(String received, String reply, String recipients, String delay, String pattern, String start,
            String end, List<String> specific, List<String> ignored) {
        AutoMessageSQLiteAdapter adapter = new AutoMessageSQLiteAdapter(App.getInstance()).open();
        adapter.insert(received, reply, recipients, delay, pattern, 0, start, end,
                specific == null ? null : new ArrayList<>(specific), ignored == null ? null : new ArrayList<>(ignored));
        adapter.close();
    }

    /**
     * Today at that hour and minute; seconds and milliseconds keep the clock's current values, so
     * at(17, 29) still falls before 17:30.
     */
    static long at(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    /**
     * Calls the matching directly, with no switch or looper involved, for an incoming message
     * (fromMe false). It clears the store first, returns reply texts in order, and checks that
     * each reply goes back to the sender's chat.
     */
    static List<String> replies(String from, String text, long time) {
        StatusSender.getInstance().messageStore.messages.clear();
        PaymentMessage message = new PaymentMessage(new PaymentMessage.Key(JidKey.parse(from), false, "m1"));
        message.text = text;
        message.timestamp = time;
        AERO_HAZAR.sendAutoReply(message);
        List<String> replies = new ArrayList<>();
        for (TextMessage reply : StatusSender.getInstance().messageStore.messages) {
            assertEquals(from, reply.chatJid);
            replies.add(reply.text);
        }
        return replies;
    }

    /**
     * Non-text stanzas such as receipts are skipped, so only replies are returned.
     */
    static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (Object stanza : ChatServer.getInstance().received) {
            if (stanza instanceof TextMessage) {
                sent.add(((TextMessage) stanza).chatJid + " " + ((TextMessage) stanza).text);
            }
        }
        return sent;
    }

    @Test
    public void incomingMessageGetsTheMatchingReplyAfterItsDelay() {
        // Clicking the rules screen's first view switches auto reply on;
        // autoReplyStaysOffUnlessSwitchedOn shows that delivery sends nothing without it.
        Auto_message list = Robolectric.buildActivity(Auto_message.class).setup().get();
        ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Only ANN at 10:00 qualifies: BOB is ignored, TEAM is a group while the rule is for
        // contacts, and 18:00 is past the end.
        rule("hello", "Away till five", "contacts", "5000", "contains", "9:0", "17:30", null, Arrays.asList(BOB));
        ChatServer server = ChatServer.getInstance();
        server.deliverMessage(ANN, null, "m1", "hello there", at(10, 0));
        server.deliverMessage(BOB, null, "m2", "hello there", at(10, 0));
        server.deliverMessage(TEAM, BOB, "m3", "hello there", at(10, 0));
        server.deliverMessage(ANN, null, "m4", "hello there", at(18, 0));

        // The reply is stored at once even though it is sent only after its delay, giving five
        // rows.
        SQLiteDatabase db = MessagesDb.getInstance(App.getInstance()).getReadableDatabase();
        try (Cursor stored = db.rawQuery("SELECT key_remote_jid, data FROM messages", null)) {
            assertEquals("the four delivered and the reply", 5, stored.getCount());
        }
        // One entry per delivered message and no reply text yet.
        assertEquals(4, server.received.size());
        // A 5000 ms delay means 4999 ms leaves the reply unsent and the next millisecond sends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(sent().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList(ANN + " Away till five"), sent());
    }

    @Test
    public void aRuleWithoutAWindowEditsWithEmptyTimesAndAHalfWindowIsNone() {
        rule("*", "any", "both", "0", "all", "0", "0", null, null);
        Auto_message list = Robolectric.buildActivity(Auto_message.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(0).performClick();
        shadowOf((ListView) layout.getChildAt(2)).performItemClick(0);
        AutoMsg form = Robolectric.buildActivity(AutoMsg.class, shadowOf(list).getNextStartedActivity()).setup().get();
        EditText start = form.findViewById(R.id.edit_startTime), end = form.findViewById(R.id.edit_endTime);
        // Stored "0" times show as empty fields.
        assertEquals("", start.getText().toString() + end.getText());
        start.setText("8:0");
        form.findViewById(R.id.add_automsg).performClick();
        // The form refuses a start without an end.
        assertNotNull(end.getError());

        rule("*", "later", "both", "0", "all", "8:0", "0", null, null);
        ChatServer.getInstance().deliverMessage(ANN, null, "m1", "hi", at(10, 0));
        // Even zero-delay replies are posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The receipt arrives ahead of the replies, which follow rule insertion order.
        assertTrue("the receipt", ChatServer.getInstance().received.get(0) instanceof PaymentMessage.Key);
        assertEquals(Arrays.asList(ANN + " any", ANN + " later"), sent());
    }

    @Test
    public void autoReplyStaysOffUnlessSwitchedOn() {
        rule("*", "Away", "both", "0", "all", "0", "0", null, null);
        ChatServer.getInstance().deliverMessage(ANN, null, "m1", "hi", at(10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent().isEmpty());
    }

    @Test
    public void matchModes() {
        // "contains" and "equals" ignore case: "HELLO" matches all three rules, "oh hello there"
        // fails only equals, and "hi" matches only "*".
        rule("*", "any", "both", "0", "all", "0", "0", null, null);
        rule("Hello", "has", "both", "0", "contains", "0", "0", null, null);
        rule("hello", "is", "both", "0", "equals", "0", "0", null, null);
        assertEquals(Arrays.asList("any", "has", "is"), replies(ANN, "HELLO", at(10, 0)));
        assertEquals(Arrays.asList("any", "has"), replies(ANN, "oh hello there", at(10, 0)));
        assertEquals(Arrays.asList("any"), replies(ANN, "hi", at(10, 0)));
    }

    @Test
    public void recipientsAndChats() {
        // For ANN, contacts and both answer. For TEAM, groups and only answer, while both ignores
        // it. BOB is on both ignored lists, so ignored beats specific and only contacts answers.
        // The broadcast jid gets nothing even from the "both" rules.
        rule("*", "contacts", "contacts", "0", "all", "0", "0", null, null);
        rule("*", "groups", "groups", "0", "all", "0", "0", null, null);
        rule("*", "both", "both", "0", "all", "0", "0", null, Arrays.asList(BOB, TEAM));
        rule("*", "only", "both", "0", "all", "0", "0", Arrays.asList(BOB, TEAM), Arrays.asList(BOB));
        assertEquals(Arrays.asList("contacts", "both"), replies(ANN, "hi", at(10, 0)));
        assertEquals(Arrays.asList("groups", "only"), replies(TEAM, "hi", at(10, 0)));
        assertEquals(Arrays.asList("contacts"), replies(BOB, "hi", at(10, 0)));
        assertTrue(replies("status@broadcast", "hi", at(10, 0)).isEmpty());
    }

    @Test
    public void windowTakesItsStartAndStopsAtItsEnd() {
        // The window includes its start and excludes its end.
        rule("*", "day", "both", "0", "all", "9:0", "17:30", null, null);
        assertTrue(replies(ANN, "hi", at(8, 59)).isEmpty());
        assertEquals(Arrays.asList("day"), replies(ANN, "hi", at(9, 0)));
        assertEquals(Arrays.asList("day"), replies(ANN, "hi", at(17, 29)));
        assertTrue(replies(ANN, "hi", at(17, 30)).isEmpty());
    }

    @Test
    public void ownMessagesGetNoReply() {
        rule("*", "any", "both", "0", "all", "0", "0", null, null);
        // fromMe true means the message is the user's own, so even "*" must not answer it.
        PaymentMessage mine = new PaymentMessage(new PaymentMessage.Key(JidKey.parse(ANN), true, "m1"));
        mine.text = "hi";
        AERO_HAZAR.sendAutoReply(mine);
        assertTrue(StatusSender.getInstance().messageStore.messages.isEmpty());
    }
}
