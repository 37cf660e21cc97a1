/*
 * Checks how PaymentTextFormatter words payment transactions: titles, party names, status text and
 * colour, amounts, notification text, durations and dated system messages. The formatter gets a
 * TimeProvider fixed at now, plus the shared ContactRegistry, ContactStore, StringResolver,
 * LocaleResources and PaymentSettings singletons. The constructor adds two named contacts and
 * registers ME as the current user, and forgetMe() clears ME after each test. txn() and message()
 * build the transactions and their wrapping messages that each assertion passes in.
 */
package payments.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.util.Pair;

import com.talritro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Calendar;

import app.data.payments.Amount;
import app.data.payments.PaymentMethodInfo;
import app.data.payments.PaymentParty;
import app.data.payments.PaymentTransaction;
import app.message.system.RequestCancelMessage;
import app.message.system.RequestRejectMessage;
import app.payments.PaymentSettings;
import app.web.ContactRegistry;
import app.web.ScaleSpan;
import app.web.core.TimeProvider;
import app.web.core.locale.LocaleResources;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.jid.MessageId;
import app.web.protocol.PaymentMessage;
import app.web.store.Contact;
import app.web.store.ContactStore;
import app.web.text.StringResolver;

@RunWith(RobolectricTestRunner.class)
public class PaymentTextFormatterTest {
    static final MessageId ME = new MessageId("15550000000");
    static final JidKey ANA = new UserJid("15550001111", null);
    static final JidKey BO = new UserJid("15550002222", null);
    /**
     * ANA and BO are added to ContactStore with names. STRANGER is not, so its name falls back to
     * its number with a plus sign.
     */
    static final JidKey STRANGER = new UserJid("15550003333", null);

    /**
     * Fixed clock for the formatter. Ages and the today, yesterday and weekday wording of system
     * messages are measured from it.
     */
    long now = new Calendar.Builder().setDate(2026, Calendar.MARCH, 11).setTimeOfDay(12, 0, 0).build().getTimeInMillis();

    final PaymentTextFormatter formatter = new PaymentTextFormatter(new TimeProvider() {
        @Override
        public long now() {
            return now;
        }
    }, ContactRegistry.getInstance(), ContactStore.getInstance(), StringResolver.getInstance(),
            LocaleResources.getInstance(), PaymentSettings.getInstance());

    /**
     * JUnit builds a new instance for each test, so the contacts and ME are set again before every
     * test.
     */
    public PaymentTextFormatterTest() {
        ContactStore.getInstance().addContact(new Contact(ANA, "Ana Lima"));
        ContactStore.getInstance().addContact(new Contact(BO, "Bo Berg"));
        ContactRegistry.getInstance().setMe((UserJid) ME);
    }

    @After
    public void forgetMe() {
        ContactRegistry.getInstance().setMe(null);
    }

    /**
     * type and status are raw codes that the formatter branches on. With a null amount, no amount,
     * currency or method is set, which the pending-notification and empty-label cases rely on.
     */
    static PaymentTransaction txn(int type, int status, JidKey sender, JidKey receiver, String amount) {
        PaymentTransaction txn = new PaymentTransaction();
        txn.type = type;
        txn.status = status;
        txn.senderJid = sender;
        txn.receiverJid = receiver;
        if (amount != null) {
            txn.amount = new Amount(new BigDecimal(amount));
            txn.currencyCode = "USD";
            txn.methodType = new PaymentMethodInfo.PaymentMethodType("Transfer", "USD");
        }
        return txn;
    }

    /**
     * fromMe picks both the chat of the key (ANA when true, BO otherwise) and senderId (ME for own
     * messages, BO's user otherwise).
     */
    static PaymentMessage message(PaymentTransaction txn, boolean fromMe, String text) {
        PaymentMessage message = new PaymentMessage(new PaymentMessage.Key(fromMe ? ANA : BO, fromMe, "m1"));
        message.transaction = txn;
        message.text = text;
        message.senderId = fromMe ? ME : new MessageId(BO.user);
        return message;
    }

    @Test
    public void sentReceivedRequestedFailedAndUnknown() {
        // For type 1 from ME with status 405, the title uses the receiver's contact name, the
        // status is Complete and green, and the note follows the amount after a bullet.
        PaymentTransaction sent = txn(1, 405, ME, ANA, "12.50");
        assertEquals(Pair.create("Ana Lima", "Payment to Ana Lima"), formatter.getTitleAndStatus(message(sent, true, "lunch")));
        assertEquals("Complete", formatter.getStatusText(sent));
        assertEquals(R.color.btn_green_normal, PaymentTextFormatter.getStatusColor(sent, false));
        assertEquals("$12.50 \u2022 lunch", formatter.getAmountWithNote(message(sent, true, "lunch")));

        // For type 2 from BO to ME, ME appears as You in the receiver name and in the notification
        // text.
        PaymentTransaction received = txn(2, 106, BO, ME, "3");
        assertEquals("Bo Berg", formatter.getSenderName(received));
        assertEquals("You", formatter.getReceiverName(received));
        assertEquals("Bo Berg sent $3 to You", formatter.getNotificationText(message(received, false, null), true));

        // For type 20 from ME, the title names You as the requester, and getPayerName gives the
        // other party.
        PaymentTransaction requested = txn(20, 12, ME, ANA, "30");
        assertEquals(Pair.create("You", "Request from You"), formatter.getTitleAndStatus(message(requested, true, null)));
        assertEquals("Ana Lima", formatter.getPayerName(requested));
        assertEquals("Requested", formatter.getStatusText(requested));
        assertEquals(R.color.payments_status_blue, PaymentTextFormatter.getStatusColor(requested, false));

        PaymentTransaction failed = txn(1, 406, ME, ANA, "12.50");
        assertEquals("Failed", formatter.getStatusText(failed));
        assertEquals(R.color.red_button_text, PaymentTextFormatter.getStatusColor(failed, false));
        // A zero timestamp gives the system message no date suffix.
        assertEquals("Your payment of $12.50 failed", formatter.getTransactionSystemMessage(true, formatter.getAmountText(failed), null, 406, 0, 0, 0, null, 1));

        // With neither jid set, both the sender name and the display name are Unknown.
        PaymentTransaction unknown = txn(2, 106, null, null, "1");
        assertEquals("Unknown", formatter.getSenderName(unknown));
        assertEquals("Unknown", formatter.getDisplayName(unknown));

        // 90 minutes gives 1 hour, since the largest whole unit is taken and the remaining 30
        // minutes are dropped.
        assertEquals(Pair.create(1, "1 hour"), formatter.formatDuration(90 * 60 * 1000L));
    }

    @Test
    public void eachStatusFamilyHasItsTextAndColour() {
        // Each row gives a status code, the expected text and the expected colour for a type 1
        // transaction from ME. Status 11 gives empty text with the gray colour.
        Object[][] cases = {
                {12, "Requested", R.color.payments_status_blue},
                {102, "Set up payments to accept", R.color.payments_status_blue},
                {402, "Sent", R.color.payments_status_blue},
                {105, "Failed", R.color.red_button_text},
                {107, "Expired", R.color.red_button_text},
                {408, "Refunded", R.color.red_button_text},
                {17, "Paid", R.color.btn_green_normal},
                {15, "Declined", R.color.payments_status_gray},
                {18, "Canceled", R.color.payments_status_gray},
                {101, "Processing", R.color.payments_status_gray},
                {11, "", R.color.payments_status_gray},
        };
        for (Object[] c : cases) {
            PaymentTransaction txn = txn(1, (Integer) c[0], ME, ANA, "1");
            assertEquals(c[1], formatter.getStatusText(txn));
            assertEquals(c[2], PaymentTextFormatter.getStatusColor(txn, false));
        }
        // A true second argument to getStatusColor picks the settings palette, so status 101
        // becomes payments_settings_status_gray.
        assertEquals(R.color.payments_settings_status_gray, PaymentTextFormatter.getStatusColor(txn(1, 101, ME, ANA, "1"), true));
        // Type 10 to ME with status 19 reads as waiting for you to pay. getSentStatusText adds
        // "not accepted yet" for 402 but not for 410.
        assertEquals("Waiting for you to pay", formatter.getStatusText(txn(10, 19, ANA, ME, "1")));
        assertEquals("Sent, not accepted yet", formatter.getSentStatusText(txn(1, 402, ME, ANA, "1")));
        assertEquals("Sent", formatter.getSentStatusText(txn(1, 410, ME, ANA, "1")));
        assertTrue(PaymentTextFormatter.isComplete(txn(1, 405, ME, ANA, "1")));
    }

    @Test
    public void namesFallBackFromContactToPartyToUnknown() {
        // With no jids and no party, the sender is Unknown and the receiver is Unknown recipient.
        PaymentTransaction noJids = txn(1, 405, null, null, "1");
        assertEquals("Unknown", formatter.getSenderName(noJids));
        assertEquals("Unknown recipient", formatter.getReceiverName(noJids));
        // Once a party is attached, both the sender and receiver names here come from
        // receiverName, while getDisplayName uses senderName.
        noJids.party = new PaymentParty();
        noJids.party.receiverName = "Cleo Shop";
        noJids.party.senderName = "Dan";
        assertEquals("Cleo Shop", formatter.getSenderName(noJids));
        assertEquals("Cleo Shop", formatter.getReceiverName(noJids));
        assertEquals("Dan", formatter.getDisplayName(noJids));

        // A jid outside ContactStore wins over the party names and is shown as its number with a
        // plus sign.
        PaymentTransaction fromStranger = txn(2, 106, STRANGER, ME, "40");
        fromStranger.party = noJids.party;
        assertEquals("+15550003333", formatter.getSenderName(fromStranger));
        assertEquals("+15550003333", formatter.getDisplayName(fromStranger));
        PaymentMessage strangers = new PaymentMessage(new PaymentMessage.Key(STRANGER, false, "s1"));
        strangers.transaction = fromStranger;
        assertEquals("+15550003333 sent $40 to You", formatter.getNotificationText(strangers, true));
        // A transaction from ME displays as You. Type 3 between two others names the receiver from
        // contacts, or Unknown recipient without one, and type 7 gives an Unknown sender even with
        // BO known.
        assertEquals("You", formatter.getDisplayName(txn(1, 402, ME, ANA, "1")));
        assertEquals("Ana Lima", formatter.getReceiverName(txn(3, 106, BO, ANA, "1")));
        assertEquals("Unknown recipient", formatter.getReceiverName(txn(3, 106, BO, null, "1")));
        assertEquals("Unknown", formatter.getSenderName(txn(7, 106, BO, ANA, "1")));

        // For a type 10 request to ME, the requester is the sender and the payer is You. With only
        // a party, the requester is senderName and the payer is receiverName.
        PaymentTransaction toMe = txn(10, 12, ANA, ME, "1");
        assertEquals("Ana Lima", formatter.getRequesterName(toMe));
        assertEquals("You", formatter.getPayerName(toMe));
        PaymentTransaction partyOnly = txn(10, 12, null, null, "1");
        partyOnly.party = noJids.party;
        assertEquals("Dan", formatter.getRequesterName(partyOnly));
        assertEquals("Cleo Shop", formatter.getPayerName(partyOnly));
    }

    @Test(expected = AssertionError.class)
    public void payerNameIsForRequestsOnly() {
        // getPayerName on a type 1 payment is expected to throw AssertionError.
        formatter.getPayerName(txn(1, 405, ME, ANA, "1"));
    }

    @Test
    public void durationsTakeTheLargestWholeUnit() {
        // 25 hours gives 1 day, a few extra milliseconds leave 3 days unchanged, and 59 minutes 59
        // seconds stays 59 minutes. Anything under a minute, or negative, gives null.
        assertEquals(Pair.create(1, "1 day"), formatter.formatDuration(25 * 60 * 60 * 1000L));
        assertEquals(Pair.create(3, "3 days"), formatter.formatDuration(3 * 24 * 60 * 60 * 1000L + 5));
        assertEquals(Pair.create(59, "59 minutes"), formatter.formatDuration(59 * 60 * 1000L + 59 * 1000L));
        assertNull(formatter.formatDuration(59 * 1000L));
        assertNull(formatter.formatDuration(-60 * 60 * 1000L));

        PaymentTransaction txn = txn(20, 12, ME, ANA, "1");
        txn.party = new PaymentParty();
        // A party timestamp two hours after now is expected to give an age of 2 h.
        txn.party.timestamp = now + 2 * 60 * 60 * 1000L;
        assertEquals(2 * 60 * 60 * 1000L, formatter.getAgeMillis(txn));
    }

    @Test
    public void systemMessagesAreDatedByHowLongAgo() {
        long day = 24 * 60 * 60 * 1000L;
        // The sixth argument dates the event: a minute ago reads today, a day ago yesterday, three
        // days ago a weekday, and ten days ago a day and month.
        assertEquals("Your payment of $5 failed today", formatter.getTransactionSystemMessage(true, "$5", null, 407, 0, now - 60000, 0, null, 1));
        assertEquals("Your payment of $5 failed yesterday", formatter.getTransactionSystemMessage(true, "$5", null, 412, 0, now - day, 0, null, 1));
        assertEquals("Your payment of $5 failed on Sunday", formatter.getTransactionSystemMessage(true, "$5", null, 406, 0, now - 3 * day, 0, null, 1));
        assertEquals("Your payment of $5 failed on 1 March", formatter.getTransactionSystemMessage(true, "$5", null, 406, 0, now - 10 * day, 0, null, 1));
        // For status 408 the seventh argument dates the message rather than the sixth.
        assertEquals("Your payment of $5 was refunded yesterday", formatter.getTransactionSystemMessage(true, "$5", null, 408, 0, now, now - day, null, 1));
        // Status 409 with no time has no date, and with now it gets an absolute date rather than
        // today.
        assertEquals("The refund of $5 failed", formatter.getTransactionSystemMessage(true, "$5", null, 409, 0, 0, 0, null, 1));
        assertTrue(formatter.getTransactionSystemMessage(true, "$5", null, 409, 0, now, 0, null, 1).startsWith("The refund of $5 failed on Mar 11, 2026"));
        // Status 405 produces no system message.
        assertEquals("", formatter.getTransactionSystemMessage(true, "$5", null, 405, 0, now, 0, null, 1));
        // Status 102 for a message not from me uses the sender name and the eighth argument as the
        // amount, ignoring the second.
        assertEquals("Bo sent you $7. Set up payments to accept it.", formatter.getTransactionSystemMessage(false, "$5", "Bo", 102, 0, now, 0, "$7", 7));
        // Status 106 with a fifth argument of 104 reads as a delayed arrival, while 102 there
        // yields an empty string.
        assertEquals("The delayed payment from Bo arrived today", formatter.getTransactionSystemMessage(false, "$5", "Bo", 106, 104, now, 0, null, 1));
        assertEquals("", formatter.getTransactionSystemMessage(false, "$5", "Bo", 106, 102, now, 0, null, 1));
    }

    @Test
    public void requestEventsAreWordedByWhoActed() {
        // The event is worded by who acted: a rejection from BO names BO, and a cancel from ME
        // names You. The amount is dropped from the sentence once request.amount is null.
        PaymentTransaction request = txn(20, 15, ME, ANA, "30");
        RequestRejectMessage rejected = new RequestRejectMessage(new PaymentMessage.Key(BO, false, "r1"));
        rejected.senderId = new MessageId(BO.user);
        assertEquals("Bo declined your payment request for $30", formatter.getSystemEventMessage(rejected, request));
        RequestCancelMessage canceled = new RequestCancelMessage(new PaymentMessage.Key(ANA, true, "c1"));
        canceled.senderId = ME;
        assertEquals("You canceled your payment request for $30", formatter.getSystemEventMessage(canceled, request));
        request.amount = null;
        assertEquals("You canceled your payment request", formatter.getSystemEventMessage(canceled, request));
        // A plain PaymentMessage is expected to raise IllegalStateException, so reaching the throw
        // means it didn't.
        try {
            formatter.getSystemEventMessage(message(request, true, null), request);
            throw new AssertionError("a plain message has no request event");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void notificationsLeaveOutSendersNotInContacts() {
        PaymentTransaction request = txn(10, 12, ANA, ME, "30");
        // A true second argument names both sides. With false the names are dropped: a request
        // reads "Payment request for", a pending type 2 with no amount uses a generic wording, and
        // a received payment keeps only the receiver.
        assertEquals("Ana Lima requested $30 from You", formatter.getNotificationText(message(request, false, null), true));
        assertEquals("You requested $15.5 from Ana Lima", formatter.getNotificationText(message(txn(20, 12, ME, ANA, "15.5"), true, null), true));
        assertEquals("Payment request for $30", formatter.getNotificationText(message(request, false, null), false));
        PaymentTransaction pending = txn(2, 102, BO, ME, null);
        assertEquals("A payment of a payment is waiting for you to set up payments", formatter.getNotificationText(message(pending, false, null), false));
        assertEquals("Payment of $4 to You", formatter.getNotificationText(message(txn(2, 106, BO, ME, "4"), false, null), false));
    }

    @Test
    public void amountsShowSmallFractionsAndHideZeroOnes() {
        LocaleResources resources = LocaleResources.getInstance();
        PaymentMethodInfo.PaymentMethodType type = new PaymentMethodInfo.PaymentMethodType("Transfer", "USD");
        // Whole amounts drop .00 yet still carry one ScaleSpan. With cents, the ScaleSpan starts
        // at index 6, the decimal point of $1,234.05.
        SpannableStringBuilder whole = PaymentTextFormatter.buildAmountSpan(resources, new Amount(new BigDecimal("12.00")), type);
        assertEquals("$12", whole.toString());
        assertEquals(1, whole.getSpans(0, whole.length(), ScaleSpan.class).length);
        assertEquals("$30", PaymentTextFormatter.buildAmountSpan(resources, new Amount(new BigDecimal("30")), type).toString());
        SpannableStringBuilder cents = PaymentTextFormatter.buildAmountSpan(resources, new Amount(new BigDecimal("1234.05")), type);
        assertEquals("$1,234.05", cents.toString());
        ScaleSpan[] spans = cents.getSpans(6, 9, ScaleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(6, cents.getSpanStart(spans[0]));

        PaymentTransaction others = txn(3, 106, BO, ANA, "9");
        // For type 3 between two others getAmountText is empty, but getAmountWithNote still shows
        // the amount and adds nothing for an empty note.
        assertEquals("", formatter.getAmountText(others));
        assertEquals("$9", formatter.getAmountWithNote(message(others, false, "")));
        // getPaymentLabel lowercases the method name for a type 20 request, keeps it as is for
        // type 1, and is empty when no method is set.
        assertEquals("transfer", PaymentTextFormatter.getPaymentLabel(txn(20, 12, ME, ANA, "1")));
        assertEquals("Transfer", PaymentTextFormatter.getPaymentLabel(txn(1, 405, ME, ANA, "1")));
        assertEquals("", PaymentTextFormatter.getPaymentLabel(txn(1, 405, ME, ANA, null)));
    }
}
