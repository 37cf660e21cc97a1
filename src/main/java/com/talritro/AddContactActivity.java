/*
 * Lets the user enter a country code and phone number, checks the number as it is typed, and looks
 * it up to report whether it belongs to a registered account or is already a saved contact. Edits
 * go through refreshContactStatus, which validates the number, updates the country name, cancels
 * any running lookup and starts a ContactLookupTask. The task's onPostExecute writes the outcome
 * back into the shared status views and foundContactJid. The country picker returns through
 * onActivityResult with request code 1. A picked contact returns with request code 2, and its URI
 * is passed back to the caller with the found jid or a normalized phone number.
 */
package com.talritro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import c.a.f.p;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.whatsapp.util.Log;

import app.util.Helpers;
import app.web.util.ImageSpanUtils;
import app.web.util.TaskQueue;
import app.web.util.SerialTaskQueue;
import app.web.util.CountryUtils;
import app.web.util.Assert;
import app.web.util.DrawableUtils;
import app.web.util.TaskQueueExecutor;
import app.web.AddContactEventListener;
import app.web.CountryCodeWatcher;
import app.web.FieldContextMenuListener;
import app.web.ConnectionTimeoutException;
import app.web.PhoneNumberFormattingWatcher;
import app.web.SpinnerBackgroundDrawable;
import app.web.jid.MessageId;
import app.web.jid.InvalidJidException;
import app.web.ContactManager;
import app.web.EventBus;
import app.web.network.ConnectionManager;
import app.web.PhoneNumberRules;
import app.web.BaseActivity;
import app.web.lookup.result.LookupSource;
import app.web.lookup.result.LookupResult;
import app.web.lookup.result.JidLookup;
import app.web.lookup.result.LookupStatus;
import app.web.text.StringResolver;
import app.web.lookup.JidFormatter;
import app.web.QrLinkSpan;
import app.web.registration.PhoneNumberValidator;
import app.web.core.locale.LocaleResources;
import app.web.platform.PermissionChecker;
import app.web.LayoutUtils;
import app.web.AddViaQrClickListener;
import app.web.RetryClickListener;
import app.web.store.ContactStore;
import app.web.store.Contact;
import app.web.SubmitClickListener;
import app.web.CountryPickerClickListener;

import java.lang.ref.WeakReference;

public class AddContactActivity extends BaseActivity {
    /**
     * Applied as the length filter of the phone field; the code field has its own limit of 3
     * characters.
     */
    private static final int MAX_PHONE_NUMBER_LENGTH = 17;
    /**
     * Number of finished lookups after which refreshContactStatus shows the error view instead of
     * starting another lookup.
     */
    private static final int MAX_RETRIES = 4;

    /**
     * Pause before a network lookup; cancel(true) interrupts it, so quick successive edits drop
     * earlier lookups before they reach the service.
     */
    private static final long LOOKUP_DELAY_MS = 1000;
    /**
     * Longest wait for a connection; on timeout the task returns null and no status is shown.
     */
    private static final long CONNECTION_TIMEOUT_MS = 32000;
    /**
     * Delay applied to a hit in the local contact store before its result is returned.
     */
    private static final long LOCAL_RESULT_DELAY_MS = 300;

    /**
     * Jid from the last successful lookup, or null; onActivityResult returns it with a picked
     * contact, so each refresh clears it first.
     */
    public MessageId foundContactJid;
    /**
     * Incremented by every task that reaches onPostExecute, including null and stale results;
     * compared against MAX_RETRIES.
     */
    public int lookupAttempts;
    /**
     * Lookup in flight, or null; onPostExecute clears it and refreshContactStatus cancels it
     * before starting another.
     */
    public ContactLookupTask pendingLookupTask;

    public String countryCode;
    /**
     * Set by the country picker and by refreshContactStatus when a region resolves; passed to
     * applyCountryFormatter.
     */
    public String countryIso;

    public TextView statusDescriptionView;
    public View statusIconView;
    public View statusErrorView;
    public View progressView;
    public WaEditText phoneCodeField;
    public TextView countryNameView;
    public WaEditText phoneField;
    public WaButton addViaQrButton;
    /**
     * Kept so the current formatter can be removed before a new one is attached.
     */
    public TextWatcher phoneFormatWatcher;

    public final ContactManager contactManager = ContactManager.getInstance();

    public final TaskQueue taskQueue = SerialTaskQueue.getInstance();

    public final CountryUtils countryUtils = CountryUtils.getInstance();

    public final DrawableUtils drawableUtils = DrawableUtils.getInstance();

    public final ContactStore contactsDb = ContactStore.getInstance();

    public final StringResolver stringResolver = StringResolver.getInstance();

    public final LocaleResources stringLoader = LocaleResources.getInstance();

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    public final EventBus.Listener connectionListener = new AddContactEventListener(this);

    public final EventBus eventBus = EventBus.instance;

    public final PhoneNumberRules phoneUtils = PhoneNumberRules.getInstance();

    public final PermissionChecker permissionManager = PermissionChecker.getInstance();

    public final TaskQueueExecutor lookupExecutor = new TaskQueueExecutor(taskQueue);

    // Returns the ISO region of the number, or "ZZ" when it cannot be resolved.
    public static String getRegionCode(String dialingCode, String phoneNumber) {
        // An invalid dialing code gives "ZZ" without any parsing.
        if (!CountryUtils.isValidCountryCode(dialingCode)) {
            return "ZZ";
        }
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // A null default region only works because the string starts with "+". For example,
            // code "44" and number "7400123456" parse as +447400123456, and the code and national
            // number are then mapped to an ISO region.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(("+" + dialingCode) + phoneNumber, null);
            return CountryUtils.getIsoCode(Integer.toString(numberProto.getCountryCode()), phoneUtil.getNationalSignificantNumber(numberProto));
        } catch (NumberParseException ignored) {
            return "ZZ";
        }
    }

    // "+4407400123456" reads as +447400123456; a number without a known "+" code stays as it is.
    public static String getInternationalNumber(String fullNumber) {
        // With a null default region only "+"-prefixed input parses; "07400123456" throws and is
        // returned unchanged.
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(fullNumber, null);
            return "+" + numberProto.getCountryCode() + phoneUtil.getNationalSignificantNumber(numberProto);
        } catch (NumberParseException ignored) {
            return fullNumber;
        }
    }

    // Resets the status views and starts a new lookup once the entered number is valid.
    public static void refreshContactStatus(AddContactActivity activity) {
        // Every refresh starts from a blank status, so a result for an earlier number does not
        // stay on screen.
        activity.progressView.setVisibility(View.GONE);
        activity.statusIconView.setVisibility(View.GONE);
        activity.statusErrorView.setVisibility(View.GONE);
        activity.statusDescriptionView.setText("");
        activity.foundContactJid = null;

        String phoneNumber = p.f(activity.phoneField.getText().toString());
        String dialingCode = activity.phoneCodeField.getText().toString().trim();

        // An empty code field falls back to the account's country code for validation only; the
        // region and the lookup number below use the field as typed.
        if (PhoneNumberValidator.validate(activity.phoneUtils, TextUtils.isEmpty(dialingCode) ? activity.accountInfo.getCountryCode() : dialingCode, phoneNumber) == PhoneNumberValidator.VALID) {
            String regionCode = getRegionCode(dialingCode, phoneNumber);
            // The country name changes only when the region resolves and has a name; otherwise the
            // current selection stays.
            if (!"ZZ".equals(regionCode)) {
                String countryName = activity.countryUtils.getCountryName(activity.stringLoader, regionCode);
                if (!TextUtils.isEmpty(countryName)) {
                    activity.countryIso = regionCode;
                    activity.countryNameView.setText(countryName);
                }
            }

            // The earlier task is cancelled even when the limit below stops a new one. A cancelled
            // AsyncTask gets no onPostExecute, so it does not add to lookupAttempts.
            AsyncTask task = activity.pendingLookupTask;
            if (task != null) {
                task.cancel(true);
            }
            // After four finished lookups, the next valid refresh shows the error view and starts
            // nothing.
            if (activity.lookupAttempts >= MAX_RETRIES) {
                activity.statusErrorView.setVisibility(View.VISIBLE);
                return;
            }

            activity.progressView.setVisibility(View.VISIBLE);
            // Built the same way as getFullNumber, because onPostExecute compares the two strings
            // to drop results for a number that has since been edited. For example, "44" and
            // "7400123456" give "+447400123456".
            String fullNumber = !TextUtils.isEmpty(dialingCode) ? Helpers.concatThree("+", dialingCode, phoneNumber) : phoneNumber;
            activity.pendingLookupTask = new ContactLookupTask(activity, fullNumber);
            activity.pendingLookupTask.executeOnExecutor(activity.lookupExecutor, new Void[0]);
        }
    }

    /**
     * Rebuilds the lookup number from the fields; with an empty code the number is returned
     * without a "+".
     */
    public final String getFullNumber() {
        String cc = this.phoneCodeField.getText().toString().trim();
        String num = p.f(this.phoneField.getText().toString());
        return !TextUtils.isEmpty(cc) ? Helpers.concatThree("+", cc, num) : num;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the country picker and request 2 the contact picker; other codes are
        // ignored.
        if (requestCode != 1) {
            if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
                // Without READ_CONTACTS the activity closes without setting a result.
                if (this.permissionManager.checkPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                    Log.w("add-contact/activity-result/read-contacts-permission-denied");
                    finish();
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    Log.w("add-contact/activity-result/no-uri");
                    finish();
                    return;
                }
                // A raw-contact URI is converted to a contact lookup URI before it is returned.
                if (uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString())) {
                    uri = ContactsContract.RawContacts.getContactLookupUri(getContentResolver(), uri);
                }
                Log.i("add-contact/activity-result uri:" + uri);

                Intent resultData = new Intent();
                resultData.putExtra("uri", uri);
                // A jid is present only after a successful lookup; otherwise the phone extra is
                // the field number normalized by getInternationalNumber.
                if (this.foundContactJid != null) {
                    resultData.putExtra("jid", this.foundContactJid.getRawString());
                    resultData.putExtra("phone", JidFormatter.getPhoneNumber(this.foundContactJid));
                } else {
                    resultData.putExtra("phone", getInternationalNumber(getFullNumber()));
                }
                // -1 is RESULT_OK.
                setResult(-1, resultData);
                finish();
                // Zero resources suppress the closing animation.
                overridePendingTransition(0, 0);
            }
        } else if (resultCode == RESULT_OK) {
            this.countryCode = data.getStringExtra("cc");
            this.countryIso = data.getStringExtra("iso");
            String countryName = data.getStringExtra("country_name");
            // setText also notifies the CountryCodeWatcher attached in onCreate.
            this.phoneCodeField.setText(this.countryCode);
            this.countryNameView.setText(countryName);
            // Replaces the phone formatter so it matches the newly picked region.
            applyCountryFormatter(this.countryIso);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.stringLoader.getString(R.string.title_new_contact));
        setContentView(R.layout.activity_add_contact);
        c.a.a.a actionBar = x();
        Assert.notNull(actionBar);
        actionBar.c(true);

        // Sets the layout inflated through LayoutUtils as content; the findViewById calls below
        // search this inflated view.
        setContentView(LayoutUtils.inflate(this.stringLoader, getLayoutInflater(), R.layout.activity_add_contact, null, false, new int[]{R.id.registration_fields}));
        this.statusDescriptionView = findViewById(R.id.status_description);
        this.statusIconView = findViewById(R.id.status_icon);
        this.statusErrorView = findViewById(R.id.status_error);
        this.progressView = findViewById(R.id.progress);
        this.phoneCodeField = findViewById(R.id.registration_cc);
        this.countryNameView = findViewById(R.id.registration_country);
        Drawable selectable = c.f.b.a.c(this, R.drawable.abc_spinner_textfield_background_material);
        this.countryNameView.setBackgroundDrawable(new SpinnerBackgroundDrawable(selectable));
        this.phoneField = findViewById(R.id.registration_phone);
        LayoutUtils.preparePhoneField(this.phoneField);
        this.addViaQrButton = findViewById(R.id.add_via_qr);
        // The error view also acts as the retry control.
        this.statusErrorView.setOnClickListener(new RetryClickListener(this));

        // Dialing codes are limited to 3 characters and numbers to MAX_PHONE_NUMBER_LENGTH.
        this.phoneCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        this.phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PHONE_NUMBER_LENGTH)});
        this.phoneCodeField.addTextChangedListener(new CountryCodeWatcher(this));
        this.countryNameView.setOnClickListener(new CountryPickerClickListener(this));

        this.countryCode = this.accountInfo.getCountryCode();
        // Runs after CountryCodeWatcher is attached, so the prefilled account code goes through
        // it. Focus goes to the code field only when that code is empty.
        this.phoneCodeField.setText(this.countryCode);
        FieldContextMenuListener contextMenuListener = new FieldContextMenuListener(this);
        this.phoneCodeField.setOnContextMenuListener(contextMenuListener);
        this.phoneField.setOnContextMenuListener(contextMenuListener);
        if (TextUtils.isEmpty(this.countryCode)) {
            this.phoneCodeField.requestFocus();
        } else {
            this.phoneField.requestFocus();
        }

        ((Button) findViewById(R.id.registration_submit)).setOnClickListener(new SubmitClickListener(this));

        this.addViaQrButton.setVisibility(View.VISIBLE);
        int linkColor = c.f.b.a.a(this, R.color.contact_qr_add_via_qr_link_span_text_color);
        @SuppressWarnings("deprecation")
        Spanned text = Html.fromHtml(this.stringLoader.getString(R.string.contact_qr_link));
        Drawable qrDrawable = c.f.b.a.c(this, R.drawable.ic_scan_qr);
        Assert.notNull(qrDrawable);
        // The QR icon is tinted with the link colour and sized with the button's paint.
        CharSequence sizedText = ImageSpanUtils.insertDrawable(text, DrawableUtils.tint(qrDrawable, linkColor), this.addViaQrButton.getPaint());
        SpannableString spannableText = new SpannableString(sizedText);
        // Only URL spans whose target is "qr-code" are replaced by a coloured QrLinkSpan. The
        // original URLSpan is removed so it does not also handle the tap, and any other spans are
        // kept.
        URLSpan[] spans = spannableText.getSpans(0, spannableText.length(), URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                if ("qr-code".equals(span.getURL())) {
                    spannableText.setSpan(new ForegroundColorSpan(linkColor), spannableText.getSpanStart(span), spannableText.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new QrLinkSpan(this), spannableText.getSpanStart(span), spannableText.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.removeSpan(span);
                }
            }
        }
        this.addViaQrButton.setText(spannableText);
        this.addViaQrButton.setOnClickListener(new AddViaQrClickListener(this));

        this.eventBus.register(this.connectionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.eventBus.unregister(this.connectionListener);
    }

    public final void applyCountryFormatter(String countryIso) {
        Helpers.logInfoTwoStrings("add-contact/country: ", countryIso);
        try {
            // Removing the previous watcher keeps a single formatter on the phone field.
            if (this.phoneFormatWatcher != null) {
                this.phoneField.removeTextChangedListener(this.phoneFormatWatcher);
            }
            this.phoneFormatWatcher = new PhoneNumberFormattingWatcher(this, countryIso);
            this.phoneField.addTextChangedListener(this.phoneFormatWatcher);
        } catch (NullPointerException e) {
            Log.e("add-contact/formatter-exception", e);
        }
    }

    // Looks the entered number up, first in the local contact store and then through the lookup service.
    private static class ContactLookupTask extends AsyncTask<Void, Void, Pair<LookupStatus, LookupResult>> {
        /**
         * A weak reference keeps a running task from holding a destroyed activity; onPostExecute
         * does nothing once it has been collected.
         */
        public final WeakReference<AddContactActivity> activityRef;
        public final ContactStore contactsDb = ContactStore.getInstance();
        public final ConnectionManager connectionManager = ConnectionManager.getInstance();
        public final JidLookup jidLookup = JidLookup.getInstance();
        public final String phoneNumber;

        public ContactLookupTask(AddContactActivity activity, String phoneNumber) {
            this.activityRef = new WeakReference<>(activity);
            this.phoneNumber = phoneNumber;
        }

        @Override
        public Pair<LookupStatus, LookupResult> doInBackground(Void... voids) {
            // The normalized number is used for both the local and the remote lookup. The raw
            // phoneNumber is kept for the comparison in onPostExecute.
            String number = getInternationalNumber(this.phoneNumber);
            Contact contact = null;
            try {
                contact = this.contactsDb.getContact(MessageId.fromPhoneNumber(number));
            } catch (InvalidJidException e) {
                Log.e(Helpers.newBuilderOf("add-contact-activity/phoneNumber ")
                        .append(this.phoneNumber)
                        .append(" produces an invalid jid")
                        .toString(), e);
            }

            // A local hit needs an address-book entry and a jid. Its status is 1 for a registered
            // contact and 2 otherwise, which are the same codes onPostExecute reads.
            if (contact != null && contact.addressBookEntry != null && contact.getJid(MessageId.class) != null) {
                LookupResult result = new LookupResult();
                result.status = contact.isRegistered ? 1 : 2;
                result.jid = contact.getJid(MessageId.class);
                try {
                    // An interrupt from cancel(true) makes the task return null.
                    Thread.sleep(AddContactActivity.LOCAL_RESULT_DELAY_MS);
                    return Pair.create(LookupStatus.SUCCESS, result);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            try {
                // Blocks up to CONNECTION_TIMEOUT_MS; a timeout returns null, so onPostExecute
                // only hides the progress view.
                this.connectionManager.awaitConnection(AddContactActivity.CONNECTION_TIMEOUT_MS);
            } catch (ConnectionTimeoutException e) {
                return null;
            }
            // The sleep is skipped if the task is already cancelled. The second check catches a
            // cancel that arrived during the sleep without an interrupt.
            if (!isCancelled()) {
                try {
                    Thread.sleep(AddContactActivity.LOOKUP_DELAY_MS);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (isCancelled()) {
                return null;
            }
            return this.jidLookup.lookup(LookupSource.ADD_CONTACT, number);
        }

        @Override
        public void onPostExecute(Pair<LookupStatus, LookupResult> pair) {
            AddContactActivity activity = this.activityRef.get();
            if (activity != null) {
                // Counted even when the result is null or stale.
                activity.lookupAttempts++;
                activity.pendingLookupTask = null;
                activity.progressView.setVisibility(View.GONE);
                // Results are applied only while the fields still give the same string. For
                // example, a lookup started for "+447400123456" is discarded once the field reads
                // "+44740012345".
                if (pair != null && activity.getFullNumber().equals(this.phoneNumber)) {
                    Contact contact;
                    activity.foundContactJid = null;
                    activity.statusIconView.setVisibility(View.GONE);
                    activity.statusErrorView.setVisibility(View.GONE);
                    activity.statusDescriptionView.setText("");

                    // Statuses that are neither success nor ERROR leave the status area cleared.
                    if (pair.first.isSuccess()) {
                        LookupResult result = pair.second;
                        if (result.status == 1) {
                            activity.statusIconView.setVisibility(View.VISIBLE);
                        }
                        activity.foundContactJid = result.jid;
                        contact = activity.foundContactJid != null ? activity.contactsDb.getContact(activity.foundContactJid) : null;

                        // A stored contact with an address-book entry always gets the
                        // already-in-contacts text. Otherwise status 1 picks the account text and
                        // any other status the no-account text.
                        int stringResId = (contact == null || contact.addressBookEntry == null)
                                ? (result.status == 1) ? R.string.add_contact_wa_account : R.string.add_contact_not_wa_account
                                : R.string.add_contact_already_in_contacts;

                        activity.statusDescriptionView.setText(activity.stringLoader.getString(stringResId));
                    } else if (pair.first == LookupStatus.ERROR) {
                        activity.statusErrorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
