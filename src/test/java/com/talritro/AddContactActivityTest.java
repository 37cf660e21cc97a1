/*
 * Drives the add-contact screen under Robolectric. Typing a number starts a background look-up
 * against the fake `ChatServer` accounts and the `ContactStore`, and the tests wait for it to
 * finish before reading the status, icon, progress and error views and `foundContactJid`. Further
 * tests cover the country picker, the look-up counter and its retry button, re-looking up on a
 * connection change, and the path from submit through the system new-contact screen to the intent
 * the activity returns. `setUp` clears the shared server accounts and marks the server reachable,
 * and `tearDown` cancels any unfinished look-up before destroying the activity.
 */
package com.talritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.web.EventBus;
import app.web.jid.JidKey;
import app.web.jid.MessageId;
import app.web.store.Contact;
import app.web.store.ContactStore;
import app.web.util.SerialTaskQueue;
import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {
    private ActivityController<AddContactActivity> controller;
    private AddContactActivity activity;

    @Before
    public void setUp() {
        ChatServer.getInstance().accounts.clear();
        ChatServer.getInstance().reachable = true;
        // `setup()` runs the activity through create, start, resume and visible, so the views and
        // default phone code are ready.
        controller = Robolectric.buildActivity(AddContactActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // A look-up still running would outlive the destroyed activity, so it is cancelled first.
        if (activity.pendingLookupTask != null) {
            ((AsyncTask<?, ?, ?>) activity.pendingLookupTask).cancel(true);
        }
        controller.pause().stop().destroy();
    }

    /**
     * Setting the text is what starts a look-up in these tests, so the helper waits for it to
     * finish.
     */
    private void type(String number) throws InterruptedException {
        activity.phoneField.setText(number);
        await();
    }

    private void await() throws InterruptedException {
        // Polls for up to 200 × 50 ms = 10 s, idling the main looper each time so results posted
        // there are applied and `pendingLookupTask` can clear. Fails if the look-up is still
        // running.
        for (int i = 0; i < 200 && activity.pendingLookupTask != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull("look-up still running", activity.pendingLookupTask);
    }

    private String status() {
        return activity.statusDescriptionView.getText().toString();
    }

    @Test
    public void c1_theStatusComesFromContactsThenTheServer() throws Exception {
        // The country code defaults to 1. The number `16502530001` is a server account, so it
        // resolves to a jid and shows the account icon.
        assertEquals("1", activity.phoneCodeField.getText().toString());
        ChatServer.getInstance().accounts.add("16502530001");
        type("6502530001");
        assertEquals("United States", activity.countryNameView.getText().toString());
        assertEquals(activity.getString(R.string.add_contact_wa_account), status());
        assertEquals(View.VISIBLE, activity.statusIconView.getVisibility());
        assertEquals("16502530001@" + JidKey.USER_SERVER, activity.foundContactJid.getRawString());

        // A number with no server account shows the not-an-account status, hides the icon and
        // clears the jid.
        type("6502530002");
        assertEquals(activity.getString(R.string.add_contact_not_wa_account), status());
        assertEquals(View.GONE, activity.statusIconView.getVisibility());
        assertNull(activity.foundContactJid);

        // A number already in the contact store reports that instead. Each of the three numbers
        // counted one look-up.
        Contact contact = new Contact(MessageId.fromPhoneNumber("+16502530003"), "Ann");
        contact.addressBookEntry = "Ann";
        ContactStore.getInstance().addContact(contact);
        type("6502530003");
        assertEquals(activity.getString(R.string.add_contact_already_in_contacts), status());
        assertEquals(3, activity.lookupAttempts);
    }

    @Test
    public void anInvalidNumberStartsNoLookup() throws Exception {
        // Six digits do not form a valid number, so no look-up starts, no progress shows and the
        // status stays empty.
        type("650253");
        assertEquals(0, activity.lookupAttempts);
        assertEquals(View.GONE, activity.progressView.getVisibility());
        assertEquals("", status());
    }

    @Test
    public void regionZzLeavesTheCountryAsItIs() throws Exception {
        // An unknown code (999) or an empty number gives `ZZ`, while area code 416 under code 1
        // resolves to Canada.
        assertEquals("ZZ", AddContactActivity.getRegionCode("999", "6502530000"));
        assertEquals("ZZ", AddContactActivity.getRegionCode("1", ""));
        assertEquals("CA", AddContactActivity.getRegionCode("1", "4165550000"));
        // An empty code is validated with the account's code; the number is looked up without one.
        ChatServer.getInstance().accounts.add("6502530004");
        activity.phoneCodeField.setText("");
        type("6502530004");
        assertEquals("", activity.countryNameView.getText().toString());
        assertEquals(activity.getString(R.string.add_contact_wa_account), status());
    }

    @Test
    public void aStaleLookupIsDroppedButCounted() throws Exception {
        ChatServer.getInstance().accounts.add("16502530005");
        // The first text starts a look-up. The longer text replaces it without a look-up of its
        // own (attempts stay 1), and the first answer is not shown because the text changed.
        activity.phoneField.setText("6502530005");
        type("65025300059");
        assertEquals(1, activity.lookupAttempts);
        assertEquals("", status());
        assertNull(activity.foundContactJid);
    }

    @Test
    public void aServerThatStopsAnsweringShowsRetry() throws Exception {
        // Waits for work already on the serial queue, so the timing below starts from this
        // look-up.
        SerialTaskQueue.getInstance().service.submit(() -> { }).get();
        activity.phoneField.setText("6502530011");
        // The look-up has its connection and waits a second before asking the server.
        Thread.sleep(400);
        // Making the server unreachable while the look-up waits makes it fail and show the retry
        // view.
        ChatServer.getInstance().reachable = false;
        await();
        assertEquals(View.VISIBLE, activity.statusErrorView.getVisibility());
        assertEquals("", status());
        assertEquals(1, activity.lookupAttempts);
    }

    @Test
    public void afterFourLookupsOnlyRetryLooksUpAgain() throws Exception {
        // With three look-ups already counted, the fourth still runs. The fifth shows the retry
        // view instead and is not counted.
        activity.lookupAttempts = 3;
        type("6502530006");
        assertEquals(4, activity.lookupAttempts);
        type("6502530007");
        assertEquals(View.VISIBLE, activity.statusErrorView.getVisibility());
        assertEquals(4, activity.lookupAttempts);

        // Clicking retry starts a look-up again and resets the counter to 1. No accounts exist, so
        // the number is not an account.
        activity.statusErrorView.performClick();
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());
        await();
        assertEquals(1, activity.lookupAttempts);
        assertEquals(activity.getString(R.string.add_contact_not_wa_account), status());
    }

    @Test
    public void c3_thePickedCountrySetsCodeNameAndFormatting() {
        // Tapping the country name starts the picker for result with request code 1.
        activity.countryNameView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        CountryPicker picker = Robolectric.buildActivity(CountryPicker.class, started.intent).setup().get();
        // The picker's list is the first child of its content view. The loop keeps the last entry
        // whose text starts with `United Kingdom `.
        ListView countries = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int uk = -1;
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().startsWith("United Kingdom ")) {
                uk = i;
            }
        }
        countries.performItemClick(null, uk, uk);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();

        // The picker's result is passed back by hand, setting code 44, the name and ISO `GB`.
        // National numbers typed after that are formatted in the UK style.
        activity.onActivityResult(1, Activity.RESULT_OK, result);
        assertEquals("44", activity.phoneCodeField.getText().toString());
        assertEquals("United Kingdom", activity.countryNameView.getText().toString());
        assertEquals("GB", activity.countryIso);
        activity.phoneField.setText("02079460000");
        assertEquals("020 7946 0000", activity.phoneField.getText().toString());

        // Canada shares +1 with the US: the picked country stays.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("cc", "1").putExtra("iso", "CA").putExtra("country_name", "Canada"));
        assertEquals("Canada", activity.countryNameView.getText().toString());
        assertEquals("CA", activity.countryIso);
    }

    /**
     * Stub contacts provider: every query, whatever its uri, returns one row with id 7 and lookup
     * key `lookup7`, and every write does nothing.
     */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "lookup7"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void c2_submitOpensNewContactAndReturnsTheContact() throws Exception {
        // Contacts permission and the stub provider let the activity turn the returned raw contact
        // into a lookup uri.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        // The national form reads as the number: the look-up, the jid and the saved phone lose the 0.
        activity.phoneCodeField.setText("44");
        ChatServer.getInstance().accounts.add("447400123456");
        type("07400 123456");
        assertEquals(activity.getString(R.string.add_contact_wa_account), status());
        // Submit opens the system insert-contact screen with request code 2 and the number in `+`
        // international form.
        activity.findViewById(R.id.registration_submit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertEquals(ContactsContract.Intents.Insert.ACTION, started.intent.getAction());
        assertEquals("+447400123456", started.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // Raw contact 3 resolves through the stub provider, so the returned uri is the lookup uri
        // built from id 7 and `lookup7`, alongside the jid and phone.
        Uri raw = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, "3");
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(raw));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(ContactsContract.Contacts.getLookupUri(7L, "lookup7"), result.getParcelableExtra("uri"));
        assertEquals("447400123456@" + JidKey.USER_SERVER, result.getStringExtra("jid"));
        assertEquals("+447400123456", result.getStringExtra("phone"));
    }

    @Test
    public void withoutAJidTheTypedNumberIsReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        type("6502530009");
        // This number has no server account, so the result has no jid. The contact uri comes back
        // as given and the phone gets the `+1` prefix.
        Uri contact = Uri.parse("content://com.android.contacts/contacts/lookup/k/9");
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(contact));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(contact, result.getParcelableExtra("uri"));
        assertNull(result.getStringExtra("jid"));
        assertEquals("+16502530009", result.getStringExtra("phone"));
    }

    @Test
    public void aConnectionChangeLooksTheNumberUpAgain() throws Exception {
        type("6502530010");
        // A connection-changed event repeats the look-up for the current number, shown by the
        // progress view and a second counted attempt.
        EventBus.instance.postConnectionChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());
        await();
        assertEquals(2, activity.lookupAttempts);
    }

    @Test
    public void withoutContactsPermissionTheResultJustCloses() {
        // Without `READ_CONTACTS` granted, the activity finishes with `RESULT_CANCELED` and no
        // result intent.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/raw_contacts/3")));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
