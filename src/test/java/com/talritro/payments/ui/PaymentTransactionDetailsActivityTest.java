/*
 * Checks the payment transaction details screen in Robolectric against in-memory stores and a
 * payments service singleton. Each transaction is built twice with the same values. One copy goes
 * into the app's transaction store and is opened by id and message key, and the other goes into
 * the service's map, so a test can change what the service reports without touching what the
 * screen first loads. Ana and Bo are known contacts while the stranger is not, ME is the current
 * user, and the service starts reachable with a support JID.
 */
package com.talritro.payments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talritro.Conversation;
import com.talritro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;

import app.data.payments.Amount;
import app.data.payments.PaymentMethodInfo;
import app.data.payments.PaymentParty;
import app.data.payments.PaymentTransaction;
import app.web.ContactRegistry;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.payments.PaymentsComponent;
import app.web.payments.PaymentsService;
import app.web.protocol.PaymentMessage;
import app.web.store.Contact;
import app.web.store.ContactStore;
import app.web.store.PaymentTransactionStore;
import app.web.store.payments.PaymentMethod;
import app.web.store.payments.PaymentStore;
import app.web.util.MessageKeyExtras;

@RunWith(RobolectricTestRunner.class)
public class PaymentTransactionDetailsActivityTest {
    static final JidKey ME = new UserJid("15550000000", null);
    static final JidKey ANA = new UserJid("15550001111", null);
    static final JidKey BO = new UserJid("15550002222", null);
    static final JidKey STRANGER = new UserJid("15550003333", null);
    /**
     * Shared counter for transaction and message ids. It is raised before each stored transaction
     * is built, so each one in a run gets fresh ids such as t3 and m3.
     */
    static int ids;

    final PaymentsService service = PaymentsService.getInstance();

    @Before
    public void setUp() {
        // Makes AsyncTask background work run directly on the calling thread rather than on a
        // separate executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PaymentsComponent.getInstance();
        ContactStore.getInstance().addContact(new Contact(ANA, "Ana Lima"));
        ContactStore.getInstance().addContact(new Contact(BO, "Bo Berg"));
        ContactRegistry.getInstance().setMe((UserJid) ME);
        service.reachable = true;
        service.supportJid = JidKey.parse("15550009999@s.talritro.net");
    }

    @After
    public void tearDown() {
        // Puts singleton state back after each test, with no current user and a reachable service,
        // since the offline test turns reachability off.
        ContactRegistry.getInstance().setMe(null);
        service.reachable = true;
    }

    /** A transaction that the app stores and the payments service knows, as it stood when it was stored. */
    PaymentTransaction stored(int type, int status, JidKey sender, JidKey receiver) {
        ids++;
        PaymentTransaction txn = transaction(type, status, sender, receiver);
        PaymentTransactionStore.getInstance().saveTransaction(txn);
        // A second, separate object goes into the service map, so later changes to the service
        // copy leave the stored one as it was.
        service.transactions.put(txn.transactionId, transaction(type, status, sender, receiver));
        return txn;
    }

    static PaymentTransaction transaction(int type, int status, JidKey sender, JidKey receiver) {
        PaymentTransaction txn = new PaymentTransaction();
        // The key's chat JID is the other party: the receiver when ME sends, the sender otherwise.
        // fromMe is true only when ME sends.
        txn.key = new PaymentMessage.Key(sender.equals(ME) ? receiver : sender, sender.equals(ME), "m" + ids);
        txn.transactionId = "t" + ids;
        txn.type = type;
        txn.status = status;
        txn.senderJid = sender;
        txn.receiverJid = receiver;
        txn.amount = new Amount(new BigDecimal("12.50"));
        txn.currencyCode = "USD";
        txn.methodType = new PaymentMethodInfo.PaymentMethodType("Transfer", "USD");
        txn.createdTime = 1765000000000L;
        return txn;
    }

    ActivityController<PaymentTransactionDetailsActivity> open(PaymentTransaction txn) {
        Intent intent = new Intent().putExtra("extra_transaction_id", txn.transactionId);
        MessageKeyExtras.putKey(intent, txn.key);
        return Robolectric.buildActivity(PaymentTransactionDetailsActivity.class, intent).setup();
    }

    static String text(PaymentTransactionDetailsActivity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null for a view that is not VISIBLE, so an equality assert on a hidden field
        // fails instead of reading text left in it.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void showsAStoredPayment() {
        // With type 1 and status 402 from ME to Ana, the asserts below expect a sent payment that
        // is still in progress.
        PaymentTransaction txn = stored(1, 402, ME, ANA);
        txn.credentialId = "c-" + txn.transactionId;
        txn.note = "lunch";
        txn.referenceId = "REF-1";
        // The bank line is expected to show Lakeside Bank with only the last four digits of
        // 004412345678, giving "•••• 5678".
        PaymentStore.getInstance().savePaymentMethod(new PaymentMethod(txn.credentialId, "Lakeside Bank", "004412345678"));
        PaymentTransactionDetailsActivity activity = open(txn).get();

        assertEquals("$12.50", text(activity, R.id.display_payment_amount));
        assertEquals("Sent", text(activity, R.id.transaction_status));
        assertEquals("The payment to Ana Lima is taking longer than usual", text(activity, R.id.status_text));
        assertEquals("To", text(activity, R.id.payment_send_action));
        assertEquals("Ana Lima", text(activity, R.id.payment_people_info));
        assertEquals("Payment from You to Ana Lima in progress", text(activity, R.id.short_description_text));
        assertEquals("Lakeside Bank •••• 5678", text(activity, R.id.payment_bank_info));
        assertEquals("lunch", text(activity, R.id.payment_note_text));
        assertEquals("REF-1", text(activity, R.id.payment_transaction_id_text));
        assertEquals("Transaction details", activity.getActionBar().getTitle());

        // The support row opens a chat with the support JID set in setUp.
        activity.findViewById(R.id.payment_support_container).performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), support.getComponent().getClassName());
        assertEquals("15550009999@s.talritro.net", support.getStringExtra("jid"));
    }

    @Test
    public void shortDescriptionNamesBothSidesOfAReceivedPaymentAndThePayerOfARequest() {
        PaymentTransactionDetailsActivity received = open(stored(2, 102, BO, ME)).get();
        assertEquals("Payment from Bo Berg to You in progress", text(received, R.id.short_description_text));
        assertEquals("From", text(received, R.id.payment_send_action));

        // The stranger is not in the contact store. Although the party carries a sender name, the
        // asserts expect the formatted number +15550003333 instead.
        PaymentTransaction fromStranger = stored(2, 102, STRANGER, ME);
        fromStranger.party = new PaymentParty();
        fromStranger.party.senderName = "Devi Rao";
        PaymentTransactionDetailsActivity unlisted = open(fromStranger).get();
        assertEquals("+15550003333", text(unlisted, R.id.payment_people_info));
        assertEquals("Payment from +15550003333 to You in progress", text(unlisted, R.id.short_description_text));

        PaymentTransaction toNobody = stored(1, 402, ME, ANA);
        // Clearing the receiver in both the stored and the service copy makes the people line read
        // Unknown.
        toNobody.receiverJid = service.transactions.get(toNobody.transactionId).receiverJid = null;
        assertEquals("Unknown", text(open(toNobody).get(), R.id.payment_people_info));

        // Type 20 with status 12 is shown as a request, which changes the title, the description
        // and the status text.
        PaymentTransactionDetailsActivity request = open(stored(20, 12, ME, ANA)).get();
        assertEquals("Request details", request.getActionBar().getTitle());
        assertEquals("You requested a payment from Ana Lima", text(request, R.id.short_description_text));
        assertEquals("Waiting for the other person to pay", text(request, R.id.status_text));
    }

    @Test
    public void menuOpensTheChatAndUpOpensHistory() {
        PaymentTransaction txn = stored(1, 405, ME, ANA);
        PaymentTransactionDetailsActivity activity = open(txn).get();
        // View in chat opens the conversation with Ana and carries the transaction's message key
        // through MessageKeyExtras.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuitem_view_in_chat));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals(ANA.getRawString(), chat.getStringExtra("jid"));
        assertEquals(txn.key, MessageKeyExtras.getKey(chat));

        // As task root, Up both finishes this screen and starts the history screen, with
        // extra_show_requests passed as false.
        shadowOf(activity).setIsTaskRoot(true);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentTransactionHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertFalse(history.getBooleanExtra("extra_show_requests", true));
    }

    @Test
    public void anIdWithNoStoredTransactionClosesTheScreen() {
        // No transaction is stored under this id, so the screen finishes during setup.
        Intent intent = new Intent().putExtra("extra_transaction_id", "missing");
        MessageKeyExtras.putKey(intent, new PaymentMessage.Key(ANA, true, "m0"));
        assertTrue(Robolectric.buildActivity(PaymentTransactionDetailsActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void syncResultsUpdateTheScreen() {
        PaymentTransaction txn = stored(1, 402, ME, ANA);
        // Only the service copy moves to 405. After opening, the main looper is idled so the sync
        // result can change the screen from Sent to Complete.
        service.transactions.get(txn.transactionId).status = 405;
        PaymentTransactionDetailsActivity activity = open(txn).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Complete", text(activity, R.id.transaction_status));
        assertEquals("The payment to Ana Lima is complete", text(activity, R.id.status_text));

        PaymentTransaction later = stored(1, 402, ME, ANA);
        // With the service unreachable, the screen keeps showing Sent and the sync failure is
        // logged under the talritro tag. The log is cleared first so only this open's messages are
        // searched.
        service.reachable = false;
        ShadowLog.clear();
        PaymentTransactionDetailsActivity offline = open(later).get();
        assertEquals("Sent", text(offline, R.id.transaction_status));
        assertTrue(ShadowLog.getLogsForTag("talritro").stream().anyMatch(
                log -> log.msg.equals("PAY: syncPendingTransaction onRequestError: PaymentError -1: payments service unreachable")));
    }

    @Test
    public void cancelingARequestShowsItCanceled() {
        PaymentTransaction request = stored(20, 12, ME, ANA);
        PaymentTransactionDetailsActivity activity = open(request).get();
        View cancel = activity.findViewById(R.id.request_cancel_button);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // A looper idle is needed after the click before the status reads Canceled and the whole
        // action button row is gone.
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Canceled", text(activity, R.id.transaction_status));
        assertEquals(View.GONE, activity.findViewById(R.id.action_buttons_container).getVisibility());
    }
}
