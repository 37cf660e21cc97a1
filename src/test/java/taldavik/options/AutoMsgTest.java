/*
 * Drives the rule form (AutoMsg), the rule list (Auto_message) and ContactPicker under
 * Robolectric, and checks what the form shows, refuses and stores. rows() reads the table back
 * with columns in the adapter's insert order, row id first, so expected rows are written as whole
 * lists. pick() performs one round trip: focusing a chat field starts the picker for a result,
 * which is then fed back to the form by hand.
 */
package taldavik.options;

import app.web.jid.JidKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.talritro.ContactPicker;
import com.talritro.R;
import com.talritro.yo.YoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.web.jid.ChatKey;
import app.web.store.Contact;
import app.web.store.ContactStore;
import taldavik.AERO_HAZAR;

@RunWith(RobolectricTestRunner.class)
@Config(application = YoApp.class)
public class AutoMsgTest {
    static final String CONTACT = "111@" + JidKey.USER_SERVER, GROUP = "222-333@" + JidKey.GROUP_SERVER;

    static AutoMsg open(Intent intent) {
        return Robolectric.buildActivity(AutoMsg.class, intent).setup().get();
    }

    static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static void fill(AutoMsg form, String reply, String delay, String start, String end) {
        field(form, R.id.reply_msg).setText(reply);
        field(form, R.id.daley_msg).setText(delay);
        field(form, R.id.edit_startTime).setText(start);
        field(form, R.id.edit_endTime).setText(end);
    }

    /**
     * Returns every column of every rule as text; the cursor and adapter are closed before
     * returning.
     */
    static ArrayList<String[]> rows(Activity context) {
        AutoMessageSQLiteAdapter adapter = new AutoMessageSQLiteAdapter(context).open();
        Cursor c = adapter.getAll();
        ArrayList<String[]> rows = new ArrayList<>();
        while (c.moveToNext()) {
            String[] row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getString(i);
            }
            rows.add(row);
        }
        c.close();
        adapter.close();
        return rows;
    }

    @Test
    public void addStoresTheRule() {
        // An empty Intent opens the form for a new rule.
        AutoMsg form = open(new Intent());
        form.findViewById(R.id.auto_contains).performClick();
        field(form, R.id.msg_received).setText("hello");
        fill(form, "Away", "5", "", "12:30");
        // Focusing the empty start field opens a TimePickerDialog once the looper runs.
        field(form, R.id.edit_startTime).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker writes minutes unpadded, so 9:00 becomes "9:0".
        assertEquals("9:0", field(form, R.id.edit_startTime).getText().toString());
        form.findViewById(R.id.add_automsg).performClick();
        assertTrue(form.isFinishing());
        ArrayList<String[]> rows = rows(form);
        assertEquals(1, rows.size());
        // The row holds the default recipients "both", the 5 s delay stored as 5000 ms, the fixed
        // 0 column, and "none" for both empty chat lists.
        assertEquals(Arrays.asList("1", "hello", "Away", "both", "5000", "contains", "0", "9:0", "12:30", "none", "none"),
                Arrays.asList(rows.get(0)));
    }

    @Test
    public void addRefusesWhatTheFormRules() {
        AutoMsg form = open(new Intent());
        // The received field defaults to "*", so only the empty reply blocks this add.
        assertEquals("*", field(form, R.id.msg_received).getText().toString());
        form.findViewById(R.id.add_automsg).performClick();
        assertNotNull(field(form, R.id.reply_msg).getError());

        // Each step breaks the window in turn: a start alone, an end alone, equal times, then
        // start after end, so a window can't cross midnight. The last two are reported by toast.
        fill(form, "Away", "", "9:0", "");
        form.findViewById(R.id.add_automsg).performClick();
        assertNotNull(field(form, R.id.edit_endTime).getError());

        fill(form, "Away", "", "", "9:0");
        form.findViewById(R.id.add_automsg).performClick();
        assertNotNull(field(form, R.id.edit_startTime).getError());

        fill(form, "Away", "", "9:0", "9:0");
        form.findViewById(R.id.add_automsg).performClick();
        assertEquals(form.getString(R.string.gb_msn_toast_2), ShadowToast.getTextOfLatestToast());

        fill(form, "Away", "", "17:30", "9:0");
        form.findViewById(R.id.add_automsg).performClick();
        assertEquals(form.getString(R.string.gb_msn_toast_3), ShadowToast.getTextOfLatestToast());
        // No refusal finishes the form or writes a row.
        assertFalse(form.isFinishing());
        assertTrue(rows(form).isEmpty());
    }

    @Test
    public void listOpensARuleForEditingAndEditUpdatesIt() {
        AutoMessageSQLiteAdapter adapter = new AutoMessageSQLiteAdapter(Robolectric.setupActivity(Activity.class)).open();
        adapter.insert("hello", "Away", "contacts", "5000", "contains", 0, "9:0", "17:30",
                new ArrayList<>(Arrays.asList(CONTACT)), null);
        adapter.close();
        Auto_message list = Robolectric.buildActivity(Auto_message.class).setup().get();
        ListView rules = (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // The ListView is the root layout's third child, and items read "received → reply".
        assertEquals("hello \u2192 Away", rules.getAdapter().getItem(0));
        shadowOf(rules).performItemClick(0);
        Intent edit = shadowOf(list).getNextStartedActivity();

        AutoMsg form = open(edit);
        assertEquals("hello", field(form, R.id.msg_received).getText().toString());
        // The stored 5000 ms shows as 5 seconds, and the radio groups reflect "contains" and
        // "contacts".
        assertEquals("5", field(form, R.id.daley_msg).getText().toString());
        assertEquals("17:30", field(form, R.id.edit_endTime).getText().toString());
        assertEquals(R.id.auto_contains, ((RadioGroup) form.findViewById(R.id.radiogroup_match)).getCheckedRadioButtonId());
        assertEquals(R.id.receiver_contacts, ((RadioGroup) form.findViewById(R.id.rg_receiver)).getCheckedRadioButtonId());
        field(form, R.id.reply_msg).setText("Back soon");
        field(form, R.id.edit_endTime).setText("12:30");
        form.findViewById(R.id.add_automsg).performClick();
        ArrayList<String[]> rows = rows(form);
        // Edit mode updates row 1 in place; a one-chat specific list is stored as that jid.
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList("1", "hello", "Back soon", "contacts", "5000", "contains", "0", "9:0", "12:30", CONTACT, "none"),
                Arrays.asList(rows.get(0)));
    }

    /**
     * The picker's root layout holds the done control at child 0 and the chat list at child 1.
     * Items labelled name are clicked, and done finishes with a result code equal to the request
     * code. The result is passed back to the form and also returned for its extras.
     */
    static Intent pick(AutoMsg form, int fieldId, String name) {
        field(form, fieldId).requestFocus();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class, request.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView chats = (ListView) layout.getChildAt(1);
        for (int i = 0; i < chats.getCount(); i++) {
            if (chats.getAdapter().getItem(i).equals(name)) {
                chats.performItemClick(null, i, i);
            }
        }
        layout.getChildAt(0).performClick();
        assertEquals(request.requestCode, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void pickedChatsAreShownAndStored() {
        // One contact and one group, so names shown in the picker and the form come from these
        // two.
        ContactStore.getInstance().contacts.clear();
        ContactStore.getInstance().addContact(new Contact(ChatKey.parse(CONTACT), "Ann"));
        ContactStore.getInstance().addContact(new Contact(ChatKey.parse(GROUP), "Team"));
        AutoMsg form = open(new Intent());
        // A single pick comes back as a jid under "a_b", while the field shows the chat's name.
        assertEquals(CONTACT, pick(form, R.id.specific_contacts, "Ann").getStringExtra("a_b"));
        assertEquals(GROUP, pick(form, R.id.ignored_contacts, "Team").getStringExtra("a_b"));
        assertEquals("Ann", field(form, R.id.specific_contacts).getText().toString());
        assertEquals("Team", field(form, R.id.ignored_contacts).getText().toString());
        fill(form, "Away", "", "", "");
        form.findViewById(R.id.add_automsg).performClick();
        String[] row = rows(form).get(0);
        // Columns 9 and 10 are the specific and ignored lists.
        assertEquals(CONTACT, row[9]);
        assertEquals(GROUP, row[10]);

        AutoMsg many = open(new Intent());
        ArrayList<String> both = new ArrayList<>(Arrays.asList(CONTACT, GROUP));
        field(many, R.id.ignored_contacts).requestFocus();
        Intent picker = shadowOf(many).getNextStartedActivityForResult().intent;
        // A list under "a_c" is shown as names, each followed by a comma; result code 378 and
        // RESULT_OK are both accepted.
        shadowOf(many).receiveResult(picker, 378, new Intent().putStringArrayListExtra("a_c", both));
        assertEquals("Ann,Team,", field(many, R.id.ignored_contacts).getText().toString());
        field(many, R.id.specific_contacts).requestFocus();
        picker = shadowOf(many).getNextStartedActivityForResult().intent;
        shadowOf(many).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("a_c", both));
        assertEquals("Ann,Team,", field(many, R.id.specific_contacts).getText().toString());

        // With IsMYAU empty, focusing the specific field starts a request with code 0 instead of
        // the picker. Focusing the start field first makes the specific field gain focus anew.
        // IsMYAU is restored before any assertion, so a failure can't leave it changed for later
        // tests.
        AERO_HAZAR.IsMYAU = "";
        field(many, R.id.edit_startTime).requestFocus();
        field(many, R.id.specific_contacts).requestFocus();
        ShadowActivity.IntentForResult system = shadowOf(many).getNextStartedActivityForResult();
        AERO_HAZAR.IsMYAU = "MYAU";
        assertEquals(0, system.requestCode);
        // A contacts URI result leaves the field unchanged.
        shadowOf(many).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        assertEquals("Ann,Team,", field(many, R.id.specific_contacts).getText().toString());
    }
}
