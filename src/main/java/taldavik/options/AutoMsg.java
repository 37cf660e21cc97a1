/*
 * Provides the screen for creating or editing one auto-reply rule: the received-text pattern, the
 * reply, a delay in seconds, an optional start and end time window, which kind of chat it applies
 * to, and lists of specific and ignored chats. onCreate binds the views and wires focus listeners
 * that open the time pickers and contact pickers. It also wires radio groups that keep
 * pattern_matching and recipients in step with the checked buttons, and in edit mode it fills
 * every field from intent extras. Picker results come back through onActivityResult, which stores
 * raw chat ids in specific_jids or ignored_jids and shows display names. Add and Edit run the same
 * validation, then insert or update through the adapter, set a preference flag and finish.
 */
package taldavik.options;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.Toolbar;

import com.talritro.ContactPicker;
import com.talritro.yo.shp;
import com.talritro.yo.yo;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.text.StringResolver;
import app.web.store.ContactStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import taldavik.AERO_HAZAR;

public class AutoMsg extends Auto {
	private RadioButton All, contains, equalsIgnoreCase, Welcome;
	private RadioButton receiver_both, receiver_groups, receiver_contacts;
	private RadioGroup rg_match, rg_receiver;
	private EditText receive, reply, daley, startTime, endTime;
	private EditText specific, ignored;
	private Button addMessage;
	/**
	 * Raw chat ids, one per entry, from a picker result or split from the comma-joined extras in
	 * edit mode; they stay null until one of those sets them and are handed unchanged to insert or
	 * update.
	 */
	private ArrayList specific_jids, ignored_jids;
	/**
	 * One of "all", "contains" or "equals", kept in step by the rg_match listener; the default
	 * matches the third button, which onCreate checks.
	 */
	private String pattern_matching = "all";
	/**
	 * One of "both", "groups" or "contacts", kept in step by the rg_receiver listener; the default
	 * matches the first button, which onCreate checks.
	 */
	private String recipients = "both";
	/**
	 * True only when the launching intent carries the extra "edit" with value "yes".
	 */
	private boolean isEdited;
	private AutoMessageSQLiteAdapter autoMessageSQLiteAdapter;
	/**
	 * Writes hour and minute without zero padding, so 09:05 appears as "9:5". Add and Edit parse
	 * this text back with "HH:mm".
	 */
	TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			startTime.setText(hour + ":" + minute);
		}
	};
	/**
	 * Row id read from the "id" extra in edit mode, defaulting to 0; only Edit passes it to the
	 * adapter.
	 */
	int id;
	Toolbar mToolbar;

	/**
	 * Validates the form and inserts a new rule; each failed check marks one field with an error
	 * and returns without saving anything.
	 */
	public void Add(View view) {
		String receivedText = receive.getText().toString();
		String replyText = reply.getText().toString();
		String delaySeconds = daley.getText().toString();
		String start = startTime.getText().toString();
		String end = endTime.getText().toString();
		if (replyText.isEmpty()) {
			reply.setError(yo.getString("gb_required_value"));
			return;
		}
		// An empty delay is saved as zero seconds.
		if (delaySeconds.isEmpty()) {
			delaySeconds = "0";
		}
		// An empty received text is saved as "*", the same text the "all" mode puts in the field.
		if (receivedText.isEmpty()) {
			receivedText = "*";
		}
		// The window needs both ends or neither: a start without an end flags the end field, and
		// an end without a start flags the start field.
		if (!start.isEmpty() & end.isEmpty()) {
			endTime.setError(yo.getString("gb_required_value"));
			return;
		} else if (!end.isEmpty() & start.isEmpty()) {
			startTime.setError(yo.getString("gb_required_value"));
			return;
		}
		// From here both are either real times or both "0", meaning no window.
		if (start.isEmpty()) {
			start = "0";
		}
		if (end.isEmpty()) {
			end = "0";
		}
		// Equal times are compared as text, so "9:5" to "9:5" is refused as an empty window.
		if (!start.equals("0") & !end.equals("0") & start.equals(end)) {

			Toast.makeText(this, yo.getID("gb_msn_toast_2", "string"),
					Toast.LENGTH_LONG).show();
			endTime.setError(yo.getString("gb_required_value"));
			return;
		}
		Date startDate = new Date();
		Date endDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// "0" stands for no window and does not parse; any other text that is not a time is refused.
		try {
			startDate = sdf.parse(start);
			endDate = sdf.parse(end);

		} catch (ParseException e) {
			if (!start.equals("0")) {
				endTime.setError(yo.getString("gb_required_value"));
				return;
			}
		}
		// Windows that cross midnight are refused, e.g. start "22:0" and end "6:30" parse so that
		// end is before start; the "0" checks keep the no-window case from reaching this test.
		if (!start.equals("0") & !end.equals("0") & endDate.before(startDate)) {
			Toast.makeText(this, yo.getID("gb_msn_toast_3", "string"),
					Toast.LENGTH_LONG).show();
			endTime.setError(yo.getString("gb_required_value"));
			return;
		} else {
			autoMessageSQLiteAdapter.open();
			// Seconds become milliseconds stored as text, e.g. "5" gives 5000; onCreate divides by
			// 1000 when it loads a rule back for editing.
			int mills = Integer.valueOf(delaySeconds) * 1000;
			autoMessageSQLiteAdapter.insert(receivedText, replyText, recipients,
					String.valueOf(mills), pattern_matching, 0, start, end,
					specific_jids, ignored_jids);
			autoMessageSQLiteAdapter.close();
			// After every successful save the shared "auto_disabled" preference is set to true.
			shp.putBoolean("auto_disabled", true);
			finish();
		}
	}

	/**
	 * Runs the same checks as Add but updates the row identified by id, which onCreate read from
	 * the intent.
	 */
	public void Edit(View view) {
		String receivedText = receive.getText().toString();
		String replyText = reply.getText().toString();
		String delaySeconds = daley.getText().toString();
		String start = startTime.getText().toString();
		String end = endTime.getText().toString();
		if (replyText.isEmpty()) {
			reply.setError(yo.getString("gb_required_value"));
			return;
		}
		if (delaySeconds.isEmpty()) {
			delaySeconds = "0";
		}
		if (receivedText.isEmpty()) {
			receivedText = "*";
		}
		if (!start.isEmpty() & end.isEmpty()) {
			endTime.setError(yo.getString("gb_required_value"));
			return;
		} else if (!end.isEmpty() & start.isEmpty()) {
			startTime.setError(yo.getString("gb_required_value"));
			return;
		}
		if (start.isEmpty()) {
			start = "0";
		}
		if (end.isEmpty()) {
			end = "0";
		}
		if (!start.equals("0") & !end.equals("0") & start.equals(end)) {

			Toast.makeText(this, yo.getID("gb_msn_toast_2", "string"),
					Toast.LENGTH_LONG).show();
			endTime.setError(yo.getString("gb_required_value"));
			return;
		}
		Date startDate = new Date();
		Date endDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// When both values are "0" the first parse throws and the catch lets it pass, leaving both
		// dates at the current time; the "0" tests below keep them from being compared.
		try {
			startDate = sdf.parse(start);
			endDate = sdf.parse(end);

		} catch (ParseException e) {
			if (!start.equals("0")) {
				endTime.setError(yo.getString("gb_required_value"));
				return;
			}
		}
		if (!start.equals("0") & !end.equals("0") & endDate.before(startDate)) {
			Toast.makeText(this, yo.getID("gb_msn_toast_3", "string"),
					Toast.LENGTH_LONG).show();
			endTime.setError(yo.getString("gb_required_value"));
			return;
		} else {
			autoMessageSQLiteAdapter.open();
			// Same conversion as in Add, e.g. "12" becomes 12000.
			int mills = Integer.valueOf(delaySeconds) * 1000;

			autoMessageSQLiteAdapter.update(receivedText, replyText, recipients,
					String.valueOf(mills), pattern_matching, 0, start, end, id,
					specific_jids, ignored_jids);
			autoMessageSQLiteAdapter.close();
			shp.putBoolean("auto_disabled", true);
			finish();
		}
	}

	/**
	 * Clears any earlier error and opens a time picker seeded with the current hour and minute;
	 * the chosen time reaches the field only through endTimeListener.
	 */
	public void showEndTimePicker(View v) {
		endTime.setError(null);
		// This local fragment hides the endTime field for the rest of the method, so the field
		// itself is reached only through the line above and the listener.
		TimePickerFragment endTime = new TimePickerFragment();
		// Load current time
		Calendar calendar = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("hour", calendar.get(Calendar.HOUR_OF_DAY));
		args.putInt("minute", calendar.get(Calendar.MINUTE));
		endTime.setArguments(args);
		endTime.setCallBack(endTimeListener);
		endTime.show(getFragmentManager(), "Time Picker");
	}

	/**
	 * Writes the end time unpadded, the same way startTimeListener writes the start.
	 */
	TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			endTime.setText(hour + ":" + minute);
		}
	};

	/**
	 * Picks the branch by code: 324 is a single pick of specific chats, 325 a single pick of
	 * ignored chats, result code 378 a list of ignored chats, and any other result, including
	 * those of the request code 0 system picks, is read as a list of specific chats.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 324 && resultCode == 324) {
			AERO_HAZAR.u("Auto_onActivityResult", "specific_1");
			if (data != null) {

				String contacts = data.getStringExtra("a_b");
				ArrayList contactsList = new ArrayList<String>(
						Arrays.asList(contacts.split(",")));

				if (!contactsList.isEmpty()) {
					specific_jids = contactsList;
					// Each resolvable entry overwrites the field text, so the field shows only the
					// last one while specific_jids keeps all of them.
					for (int group = 0; group < contactsList.size(); ++group) {

						String contact = (String) contactsList.get(group);

						// For a contact id, the part before the last "@" is looked up as a contact
						// name.
						if (contact.toString().contains("@s.whatsapp.net")) {
							String ContactName = AERO_HAZAR.getContactName(
									this,
									contact.substring(0,
											(contact.lastIndexOf("@"))));

							specific.setText(ContactName);

						} else if (contact.toString().contains("@g.us")) {

							// Group ids are resolved through ContactStore and StringResolver, with
							// the id text as the fallback display name.
							StringResolver resolver = StringResolver.getInstance();
							ContactStore store = ContactStore.getInstance();
							JidKey jid = ChatKey.parse(contact);
							specific.setText(resolver.getDisplayName(
									store.getContact(jid), jid.toString()));
						}

					}
				}
			}

		} else if (requestCode == 325 && resultCode == 325) {
			AERO_HAZAR.u("Auto_onActivityResult", "ignored_1");
			if (data != null) {
				String contacts = data.getStringExtra("a_b");
				ArrayList contactsList = new ArrayList<String>(
						Arrays.asList(contacts.split(",")));
				if (!contactsList.isEmpty()) {
					ignored_jids = contactsList;
					// Same loop as the specific branch, so only the last resolvable entry stays
					// visible in the ignored field.
					for (int group = 0; group < contactsList.size(); ++group) {
						String contact = (String) contactsList.get(group);
						if (contact.toString().contains("@s.whatsapp.net")) {

							String ContactName = AERO_HAZAR.getContactName(
									this,
									contact.substring(0,
											(contact.lastIndexOf("@"))));

							ignored.setText(ContactName);

						} else if (contact.toString().contains("@g.us")) {

							StringResolver resolver = StringResolver.getInstance();
							ContactStore store = ContactStore.getInstance();
							JidKey jid = ChatKey.parse(contact);
							ignored.setText(resolver.getDisplayName(
									store.getContact(jid), jid.toString()));
						}

					}

				}
			}
		} else if (resultCode == 378) {
			AERO_HAZAR.u("Auto_onActivityResult", "ignored_many");
			if (data != null) {
				// The "a_c" extra is a parcelable list; each element is used through its toString
				// text.
				ArrayList pickedJids = data
						.getParcelableArrayListExtra("a_c");
				if (!pickedJids.isEmpty()) {
					ignored_jids = pickedJids;
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < pickedJids.size(); i++) {

						// The contact name is computed for every element, but it is appended only
						// when the element is a contact id.
						String ContactName = AERO_HAZAR.getContactName(
								this,
								pickedJids.get(i)
										.toString()
										.substring(
												0,
												(pickedJids.get(i).toString()
														.lastIndexOf("@"))));
						if (pickedJids.get(i).toString().contains("@s.whatsapp.net")) {
							sb.append(ContactName);
							sb.append(",");
						} else if (pickedJids.get(i).toString().contains("@g.us")) {
							StringResolver resolver = StringResolver.getInstance();
							ContactStore store = ContactStore.getInstance();
							JidKey jid = ChatKey.parse(pickedJids.get(i).toString());
							sb.append(resolver.getDisplayName(
									store.getContact(jid), jid.toString()));

							sb.append(",");

						}

					}
					// assign ContactName to EditText
					ignored.setText(sb);
				}
			}
		} else {
			AERO_HAZAR.u("Auto_onActivityResult", "specific_many");
			if (data != null) {
				ArrayList pickedJids = data
						.getParcelableArrayListExtra("a_c");
				// The system picker result also lands in this branch, and it may lack "a_c", which
				// is why pickedJids is checked for null here.
				if (pickedJids != null && !pickedJids.isEmpty()) {
					specific_jids = pickedJids;
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < pickedJids.size(); i++) {
						String ContactName = AERO_HAZAR.getContactName(
								this,
								pickedJids.get(i)
										.toString()
										.substring(
												0,
												(pickedJids.get(i).toString()
														.lastIndexOf("@"))));
						if (pickedJids.get(i).toString().contains("@s.whatsapp.net")) {
							sb.append(ContactName);
							sb.append(",");
						} else if (pickedJids.get(i).toString().contains("@g.us")) {
							StringResolver resolver = StringResolver.getInstance();
							ContactStore store = ContactStore.getInstance();
							JidKey jid = ChatKey.parse(pickedJids.get(i).toString());
							sb.append(resolver.getDisplayName(
									store.getContact(jid), jid.toString()));

							sb.append(",");

						}
					}
					// assign ContactName to EditText
					specific.setText(sb);

				}
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(yo.getID("add_auto_msg_auto_reply", "layout"));

		getTitleBar();
		// Any value other than "yes", or no extra at all, leaves the screen in add mode.
		final String edit = getIntent().getStringExtra("edit");
		if (((edit != null)) && edit.equals("yes")) {

			isEdited = true;
		}
		autoMessageSQLiteAdapter = new AutoMessageSQLiteAdapter(this);

		rg_match = findViewById(yo.getID("radiogroup_match", "id"));

		Button fab = findViewById(yo.getID("add_automsg", "id"));
		AERO_HAZAR.ColorFab(this, fab);
		addMessage = fab;
		receive = findViewById(yo.getID("msg_received", "id"));
		reply = findViewById(yo.getID("reply_msg", "id"));
		daley = findViewById(yo.getID("daley_msg", "id"));
		startTime = findViewById(yo.getID("edit_startTime", "id"));
		endTime = findViewById(yo.getID("edit_endTime", "id"));
		rg_receiver = findViewById(yo.getID("rg_receiver", "id"));
		specific = findViewById(yo.getID("specific_contacts", "id"));
		ignored = findViewById(yo.getID("ignored_contacts", "id"));
		// Prevent the ContactName editText from showing softkeyboard
		specific.setInputType(InputType.TYPE_NULL);
		ignored.setInputType(InputType.TYPE_NULL);
		// Focusing either chat field opens the matching picker instead of typing.
		specific.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pickSpecificContacts(v);
				}
			}
		});
		ignored.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pickIgnoredContacts(v);
				}
			}
		});
		// Focusing either time field opens a time picker; the fields are filled only from the
		// picker callbacks.
		startTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showStartTimePicker(v);
				}
			}
		});
		endTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showEndTimePicker(v);
				}
			}
		});
		// The third child of rg_match is the "all" mode; checking it shows "*" and locks the
		// received-text field.
		RadioButton all = (RadioButton) rg_match.getChildAt(2);
		if (all != null) {
			all.setChecked(true);
			if (all.isChecked()) {

				receive.setText("*");
				receive.setEnabled(false);
			}
		}
		// The first child of rg_receiver is "both". These defaults are checked before the
		// listeners below are attached, so the fields keep their initial values.
		RadioButton both_Receivers = (RadioButton) rg_receiver.getChildAt(0);
		both_Receivers.setChecked(true);

		rg_match.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (checkedId == yo.getID("auto_contains", "id")) {
							pattern_matching = "contains";
							receive.setEnabled(true);
							// Only the "*" placeholder is cleared when switching to a typed mode,
							// so text the user already entered survives.
							if (!receive.getText().toString().isEmpty() & receive.getText().toString().equals("*")) {
								receive.setText(null);
							}
						} else if (checkedId == yo.getID("auto_equals", "id")) {
							pattern_matching = "equals";
							receive.setEnabled(true);
							if (!receive.getText().toString().isEmpty() & receive.getText().toString().equals("*")) {
								receive.setText(null);
							}
						} else if (checkedId == yo.getID("auto_all", "id")) {
							pattern_matching = "all";
							receive.setText("*");
							receive.setEnabled(false);
						} else {
							pattern_matching = "all";
						}

					}
				});
		rg_receiver
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (checkedId == yo.getID("receiver_both", "id")) {
							recipients = "both";
						} else if (checkedId == yo.getID("receiver_groups","id")) {
							recipients = "groups";
						} else if (checkedId == yo.getID("receiver_contacts","id")) {
							recipients = "contacts";
						} else {
							recipients = "both";
						}

					}
				});

		// Edit mode reads every stored value back from extras; the radio restores below run after
		// the listeners are attached, so they also update pattern_matching and recipients.
		if (isEdited) {
			Intent intent = getIntent();
			receive.setText(intent.getStringExtra("receive_edittext"));
			reply.setText(intent.getStringExtra("reply_edittext"));
			// The stored delay is in milliseconds and shown in seconds, e.g. "5000" becomes "5".
			daley.setText(String.valueOf(Integer.valueOf(intent
					.getStringExtra("daley_edittext")) / 1000));
			startTime.setText(intent.getStringExtra("startTime_edittext"));

			endTime.setText(intent.getStringExtra("endTime_edittext"));

			String radio_Value = intent.getStringExtra("receiver_radio");
			String match_radio = intent.getStringExtra("match_radio");

			String specific_s = intent.getStringExtra("specific");
			String ignored_s = intent.getStringExtra("ignored");

			ArrayList contactsList = new ArrayList<String>(
					Arrays.asList(specific_s.split(",")));
			if (!contactsList.isEmpty()) {

				specific_jids = contactsList;
			}
			ArrayList secondList = new ArrayList<String>(Arrays.asList(ignored_s
					.split(",")));
			if (!secondList.isEmpty()) {

				ignored_jids = secondList;
			}
			// assign ContactName to EditText
			if (!specific_s.contains("non")) {
				// Text longer than 38 characters is treated as several ids and joined by name with
				// commas; shorter text is treated as one id with its commas removed.
				if ((specific_s != null) & (specific_s.length() > 38)) {
					StringBuilder sb = new StringBuilder();
					List<String> specificList = new ArrayList<String>(
							Arrays.asList(specific_s.split(",")));

					for (int i = 0; i < specificList.size(); i++) {
						String ContactName = AERO_HAZAR.getContactName(
								this,
								specificList
										.get(i)
										.toString()
										.substring(
												0,
												(specificList.get(i).toString()
														.lastIndexOf("@"))));
						if (specificList.get(i).toString()
								.contains("@s.whatsapp.net")) {
							sb.append(ContactName);
							sb.append(",");
						} else {
							StringResolver resolver = StringResolver.getInstance();
							ContactStore store = ContactStore.getInstance();
							JidKey jid = ChatKey.parse(specificList
									.get(i).toString());
							sb.append(resolver.getDisplayName(
									store.getContact(jid), jid.toString()));

							sb.append(",");
						}
						// assign ContactName to EditText

						specific.setText(sb);
					}
				} else {

					String string = specific_s.replace(",", "");
					if (string.toString().contains("@s.whatsapp.net")) {

						String ContactName = AERO_HAZAR.getContactName(
								this,
								string.substring(0,
										(string.lastIndexOf("@"))));

						specific.setText(ContactName);

					} else if (string.toString().contains("@g.us")) {
						Log.e("gggggggggg", string);
						StringResolver resolver = StringResolver.getInstance();
						ContactStore store = ContactStore.getInstance();
						JidKey jid = ChatKey.parse(string);
						specific.setText(resolver.getDisplayName(
								store.getContact(jid), jid.toString()));
					}

				}
			}
			if (!ignored_s.contains("non")) {
				if ((ignored_s != null) & (ignored_s.length() > 38)) {
					StringBuilder sb = new StringBuilder();
					List<String> ignoredList = new ArrayList<String>(
							Arrays.asList(ignored_s.split(",")));
					for (int i = 0; i < ignoredList.size(); i++) {
						String ContactName = AERO_HAZAR.getContactName(
								this,
								ignoredList
										.get(i)
										.toString()
										.substring(
												0,
												(ignoredList.get(i).toString()
														.lastIndexOf("@"))));
						if (ignoredList.get(i).toString()
								.contains("@s.whatsapp.net")) {
							sb.append(ContactName);
							sb.append(",");
						} else {
							StringResolver resolver = StringResolver.getInstance();
							ContactStore store = ContactStore.getInstance();
							JidKey jid = ChatKey.parse(ignoredList
									.get(i).toString());
							sb.append(resolver.getDisplayName(
									store.getContact(jid), jid.toString()));
							sb.append(",");
						}
						// assign ContactName to EditText
						ignored.setText(sb);
					}
				} else {
					// The single-id case for the ignored list, handled the same way as for the
					// specific list.
					String string = ignored_s.replace(",", "");
					if (string.toString().contains("@s.whatsapp.net")) {

						String ContactName = AERO_HAZAR.getContactName(
								this,
								string.substring(0,
										(string.lastIndexOf("@"))));

						ignored.setText(ContactName);

					} else if (string.toString().contains("@g.us")) {

						StringResolver resolver = StringResolver.getInstance();
						ContactStore store = ContactStore.getInstance();
						JidKey jid = ChatKey.parse(string);
						ignored.setText(resolver.getDisplayName(
								store.getContact(jid), jid.toString()));

					}

				}
			}
			id = intent.getIntExtra("id", 0);

			// Child indexes map contacts to 2, groups to 1 and both to 0; an unknown value leaves
			// the default "both" checked.
			if (radio_Value != null) {
				if (radio_Value.equals("contacts")) {
					RadioButton radio = (RadioButton) rg_receiver.getChildAt(2);
					if (radio != null) {
						radio.setChecked(true);
					}
				} else if (radio_Value.equals("groups")) {
					RadioButton rad = (RadioButton) rg_receiver.getChildAt(1);
					if (rad != null) {
						rad.setChecked(true);
					}
				} else if (radio_Value.equals("both")) {
					RadioButton ra = (RadioButton) rg_receiver.getChildAt(0);
					if (ra != null) {
						ra.setChecked(true);
					}
				}
			}

			// Contains maps to 0, equals to 1 and all to 2; restoring "all" puts "*" back in the
			// received field through the listener, replacing the loaded text.
			if (match_radio != null) {
				if (match_radio.equals("contains")) {
					RadioButton radio = (RadioButton) rg_match.getChildAt(0);
					if (radio != null) {
						radio.setChecked(true);
					}
				} else if (match_radio.equals("equals")) {
					RadioButton rad = (RadioButton) rg_match.getChildAt(1);
					if (rad != null) {
						rad.setChecked(true);
					}
				} else if (match_radio.equals("all")) {
					RadioButton ra = (RadioButton) rg_match.getChildAt(2);
					if (ra != null) {
						ra.setChecked(true);
					}
				}
			}

			// In edit mode the button is relabelled and its click is routed to Edit.
			addMessage.setText(yo.getID("register_edit_button", "string"));
			addMessage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Edit(v);

				}
			});
		}
	}

	/**
	 * When IsMYAU equals "MYAU", the in-app picker is opened with request 325; otherwise the
	 * system contact picker is opened with request 0, and its result falls into the last branch of
	 * onActivityResult.
	 */
	public void pickIgnoredContacts(View v) {
		if (AERO_HAZAR.IsMYAU.equals("MYAU")) {
			Intent intent = new Intent(this, ContactPicker.class);
			intent.setType("text/plain");
			intent.putExtra("sch_auto", 0);
			startActivityForResult(intent, 325);
		} else {
			// Create an intent to "pick" a contact, as defined by the content
			// provider URI
			Intent intent = new Intent(Intent.ACTION_PICK,

			ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Same choice as pickIgnoredContacts, but it uses request 324 and the "sch" extra.
	 */
	public void pickSpecificContacts(View v) {
		if (AERO_HAZAR.IsMYAU.equals("MYAU")) {
			Intent intent = new Intent(this, ContactPicker.class);
			intent.setType("text/plain");
			intent.putExtra("sch", 0);
			startActivityForResult(intent, 324);
		} else {
			// Create an intent to "pick" a contact, as defined by the content
			// provider URI
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Clears any earlier error and opens a picker seeded with the current time; the local fragment
	 * hides the startTime field, which is reached through startTimeListener.
	 */
	public void showStartTimePicker(View v) {
		startTime.setError(null);
		TimePickerFragment startTime = new TimePickerFragment();
		// Load current time
		Calendar calendar = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("hour", calendar.get(Calendar.HOUR_OF_DAY));
		args.putInt("minute", calendar.get(Calendar.MINUTE));
		startTime.setArguments(args);
		startTime.setCallBack(startTimeListener);
		startTime.show(getFragmentManager(), "Time Picker");
	}

}
