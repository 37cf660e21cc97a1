/*
 * Shows the details screen for one payment or payment request. A background task loads the
 * transaction record, its payment method and the linked message, then binds the amount,
 * counterpart, dates, status texts, note, reference and action buttons. onCreate and onNewIntent
 * read the chat key, transaction id and reference from saved state or the intent, call
 * loadTransaction and show a progress indicator, which the task's onPostExecute hides.
 * loadTransaction cancels any earlier task before queuing a new one, and onPostExecute clears
 * loadTask when it finishes. A sent transaction that is not yet final, or that has a refund
 * pending, can start a server sync that reports back through the three sync callbacks, which only
 * log stats.
 */
package com.talritro.payments.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import c.f.j.q;

import com.talritro.Conversation;
import com.talritro.R;
import com.talritro.ReadMoreTextView;
import com.talritro.TextEmojiLabel;
import com.talritro.WaTextView;
import com.whatsapp.util.Log;

import app.common.log.util.LogHelper;
import app.web.BaseActivity;
import app.web.ContactCache;
import app.web.DefaultLinkHandler;
import app.web.LinkAccessibilityHelper;
import app.web.MeManager;
import app.web.MessageTextFormatter;
import app.web.MessageUrlSpan;
import com.talritro.core.NetworkStateManager;
import app.web.TextSpanHelper;
import app.web.core.CoreServices;
import app.web.i18n.format.DateFormatter;
import app.web.i18n.format.TimeFormatter;
import app.web.jid.JidUtils;
import app.web.lookup.LookupHelper;
import app.web.markup.LinkifiedText;
import app.web.messages.MessageRowIds;
import app.web.protocol.PaymentMessage;
import app.web.payments.ActionButtonsHelper;
import app.web.payments.CountryErrorHelper;
import app.web.payments.FieldsStatsLogger;
import app.web.payments.PaymentError;
import app.web.payments.PaymentEventLogger;
import app.web.payments.PaymentFeatureFlags;
import app.web.payments.PaymentResponse;
import app.payments.PaymentSettings;
import app.web.payments.PaymentsComponent;
import app.web.payments.PaymentsService;
import app.web.payments.TransactionSync;
import payments.text.PaymentTextFormatter;
import app.web.payments.listeners.ContactClickListener;
import app.web.payments.listeners.ForgotPinRunnable;
import app.web.payments.listeners.HandleClickListener;
import app.web.payments.listeners.LearnMoreRunnable;
import app.web.payments.listeners.NoteReadMoreListener;
import app.web.payments.listeners.PaymentMethodClickListener;
import app.web.payments.listeners.ReferenceLongClickListener;
import app.web.payments.listeners.SupportClickListener;
import app.web.payments.listeners.TransactionLoadedRunnable;
import app.web.payments.sync.PendingTransactionSync;
import app.web.photos.AvatarBitmaps;
import app.web.photos.contact.ContactPhotos;
import app.web.store.Contact;
import app.web.store.ContactStore;
import app.web.store.PaymentMessageStore;
import app.web.store.PaymentTransactionStore;
import app.web.store.payments.PaymentMethod;
import app.data.payments.PaymentMethodInfo;
import app.data.payments.PaymentParty;
import app.web.store.payments.PaymentStore;
import app.data.payments.PaymentTransaction;
import app.web.text.spans.TextHelpers;
import app.web.util.Assert;
import app.web.util.DayDiff;
import app.web.util.MessageKeyExtras;
import app.web.util.SerialTaskQueue;
import app.web.util.TaskQueue;
import app.web.util.ViewTint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentTransactionDetailsActivity extends BaseActivity implements TransactionSync.Listener, ActionButtonsHelper.RetryListener {
    /**
     * Carries the three lookups from doInBackground to onPostExecute. A null transactionInfo means
     * the transaction was not found and closes the screen. paymentMethod stays null when the
     * transaction has no credential id, and transactionData is null when no message matches.
     */
    public static class TransactionLoadResult {
        public PaymentMethod paymentMethod;
        public PaymentTransaction transactionInfo;
        public PaymentMessage transactionData;

        public TransactionLoadResult(PaymentMethod paymentMethod, PaymentTransaction transactionInfo, PaymentMessage transactionData) {
            this.paymentMethod = paymentMethod;
            this.transactionInfo = transactionInfo;
            this.transactionData = transactionData;
        }
    }

    /**
     * Reads the stores on a background thread and binds every view in onPostExecute on the main
     * thread. The key and id are captured when the task is built, so later changes to the
     * activity's fields do not alter a load already in flight.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadTransactionTask extends AsyncTask<Void, Void, TransactionLoadResult> {

        /**
         * Holds the outer activity explicitly; every store, formatter and view lookup in both
         * phases goes through it.
         */
        public final PaymentTransactionDetailsActivity activity;
        public final PaymentMessage.Key transactionKey;
        public final String transactionId;

        public LoadTransactionTask(PaymentMessage.Key transactionKey, String transactionId) {
            this.activity = PaymentTransactionDetailsActivity.this;
            this.transactionKey = transactionKey;
            this.transactionId = transactionId;
        }

        @Override
        public TransactionLoadResult doInBackground(Void... params) {
            // Looks the transaction up by the chat part of the key plus the transaction id; both
            // were captured at construction.
            PaymentTransaction transactionInfo = activity.transactionRepository.getTransaction(transactionKey.chat, transactionId);
            PaymentMethod paymentMethod = null;
            // The method lookup runs only for a non-empty credentialId. Otherwise paymentMethod
            // stays null, which later hides the payment method row and picks the "no_forgot" PIN
            // error texts.
            if (null != transactionInfo && !TextUtils.isEmpty(transactionInfo.credentialId)) {
                paymentMethod = activity.paymentStore.getPaymentMethod(transactionInfo.credentialId);
            }
            PaymentMessage transactionData = activity.paymentMessageStore.getMessage(transactionInfo);
            return new TransactionLoadResult(paymentMethod, transactionInfo, transactionData);
        }

        @Override
        public void onPostExecute(TransactionLoadResult result) {
            // Hides the progress indicator first, so it is removed on both the not-found path and
            // the success path.
            activity.hideProgress();
            // Without a transaction record nothing is bound and the screen closes; loadTask is
            // still cleared at the end of this method.
            if (null == result.transactionInfo) {
                Log.e("PAY: empty PaymentTransactionInfo");
                activity.finish();
            } else {
                // transaction is set before invalidateOptionsMenu, because onCreateOptionsMenu
                // reads it to decide whether to add the view-in-chat item.
                activity.transaction = result.transactionData;
                activity.mainExecutor.execute(new TransactionLoadedRunnable(this, result));
                // The menu is rebuilt only when a message was found; otherwise it keeps whatever
                // items it already had.
                if (null != activity.transaction) {
                    activity.invalidateOptionsMenu();
                }

                // Request vs payment picks the title here and, further down, the short message
                // branch and the icon's content description.
                final boolean isRequest = result.transactionInfo.isRequest();

                c.a.a.a actionBar = activity.x();
                if (null != actionBar) {
                    actionBar.c(true);
                    // Titles the screen "request details" for requests and "transaction details"
                    // for all other transactions.
                    String title = activity.localeResources.getString(isRequest ?
                            R.string.request_details : R.string.transaction_details);
                    actionBar.b(title);
                }

                // Direction label
                String direction = "";
                // Maps the type to the counterpart label: 1 receiver, 2 sender, 10 requester, 20
                // requestee. Any other type leaves the label empty, which hides the whole people
                // container further down.
                switch (result.transactionInfo.type) {
                    case 1:
                        direction = activity.localeResources.getString(R.string.transaction_detail_receiver_label);
                        break;
                    case 2:
                        direction = activity.localeResources.getString(R.string.transaction_detail_sender_label);
                        break;
                    case 10:
                        direction = activity.localeResources.getString(R.string.transaction_detail_requester_label);
                        break;
                    case 20:
                        direction = activity.localeResources.getString(R.string.transaction_detail_requestee_label);
                        break;

                }

                // Payment Amount
                if (result.transactionInfo.amount != null) {
                    // The amount row is filled and made visible only when amount is non-null;
                    // otherwise it keeps the layout's default visibility.
                    TextView transactionAmountTextView = activity.findViewById(R.id.display_payment_amount);

                    // The amount span depends on the method type as well as the value, so two
                    // transactions with equal amounts can render differently.
                    CharSequence label = PaymentTextFormatter.buildAmountSpan(activity.localeResources,
                            result.transactionInfo.amount, result.transactionInfo.getMethodType());
                    transactionAmountTextView.setText(label);
                    transactionAmountTextView.setVisibility(View.VISIBLE);
                }

                // Payment/Request From/To
                if (!TextUtils.isEmpty(direction)) {
                    // From
                    TextView senderLabelTextView = activity.findViewById(R.id.payment_send_action);
                    // Sets the direction label chosen by the switch above; the name shown next to
                    // it comes from getSenderName for every type.
                    senderLabelTextView.setText(direction);
                    TextView senderTextView = activity.findViewById(R.id.payment_people_info);
                    senderTextView.setText(activity.transactionFormatter.getSenderName(result.transactionInfo));

                    // Date
                    if (result.transactionInfo.createdTime > 0) {
                        // Reached only when createdTime is positive; with 0 the creation date view
                        // keeps its previous text. The date and time strings are combined by
                        // DayDiff.formatDateTime and then inserted into the time_and_date
                        // template.
                        TextView transactionDateTextView = activity.findViewById(R.id.payment_send_action_time);
                        transactionDateTextView.setText(activity.localeResources.getString(
                                R.string.time_and_date,
                                new Object[]{DayDiff.formatDateTime(activity.localeResources,
                                        DateFormatter.formatDate(activity.localeResources, result.transactionInfo.createdTime),
                                        TimeFormatter.formatTime(activity.localeResources, result.transactionInfo.createdTime)
                                )}
                        ));
                    }

                    // At most one of these ends up set: contact when the counterpart has a jid,
                    // businessPhone when it has none but the party carries a handle. Both can stay
                    // null.
                    String businessPhone = null;
                    Contact contact = null;

                    // Types 1 and 20 show the receiver and types 2 and 10 show the sender,
                    // matching the labels chosen above. Other types never reach this point,
                    // because their empty label takes the hidden-container branch.
                    switch (result.transactionInfo.type) {
                        case 1:
                        case 20:
                            // With an empty receiver jid there is no contact to look up, so a
                            // generic avatar is shown and the party's receiver handle, if there is
                            // a party, becomes businessPhone.
                            if (JidUtils.isEmptyJid(result.transactionInfo.receiverJid)) {
                                ((ImageView) activity.findViewById(R.id.payment_people_icon)).setImageBitmap(activity.drawableLoader.getBitmap(R.drawable.avatar_contact));
                                PaymentParty party = result.transactionInfo.party;
                                if (null != party) {
                                    businessPhone = party.getReceiverHandle();
                                }
                            } else {
                                // With a jid, the contact is resolved and its photo is bound
                                // asynchronously into the same icon view.
                                contact = activity.contactLookup.getContact(result.transactionInfo.receiverJid);
                                activity.avatarLoader.createLoader(activity).bind(contact, (ImageView) activity.findViewById(R.id.payment_people_icon), true);
                            }
                            break;
                        case 2:
                        case 10:
                            // Same split as the receiver case, using the sender jid and the
                            // party's sender handle.
                            if (JidUtils.isEmptyJid(result.transactionInfo.senderJid)) {
                                ((ImageView) activity.findViewById(R.id.payment_people_icon)).setImageBitmap(activity.drawableLoader.getBitmap(R.drawable.avatar_contact));
                                PaymentParty party = result.transactionInfo.party;
                                if (null != party) {
                                    businessPhone = party.getSenderHandle();
                                }
                            } else {
                                contact = activity.contactLookup.getContact(result.transactionInfo.senderJid);
                                activity.avatarLoader.createLoader(activity).bind(contact, (ImageView) activity.findViewById(R.id.payment_people_icon), true);
                            }
                            break;
                    }

                    // Click priority is the contact first, then the handle (only while the
                    // handle-lookup flag is on), else no listener. Clearing to null ensures a
                    // reload via onNewIntent does not leave the previous transaction's listener on
                    // these views.
                    if (null != contact) {
                        View.OnClickListener onClickListener = new ContactClickListener(activity, contact);
                        activity.findViewById(R.id.payment_people_container).setOnClickListener(onClickListener);
                    } else if (!TextUtils.isEmpty(businessPhone) && activity.featureFlags.isHandleLookupEnabled()) {
                        View.OnClickListener onClickListener = new HandleClickListener(activity, businessPhone);
                        activity.findViewById(R.id.payment_people_container).setOnClickListener(onClickListener);
                    } else {
                        activity.findViewById(R.id.payment_people_container).setOnClickListener(null);
                    }
                } else {
                    // No direction label means no counterpart row at all, including its date and
                    // avatar.
                    activity.findViewById(R.id.payment_people_container).setVisibility(View.GONE);
                }

                // Short Description
                String shortMessage;
                // Picks a one-line summary by request/payment and status; it is shown further down
                // only for incomplete transactions.
                TextView shortTextLabel = (WaTextView) activity.findViewById(R.id.short_description_text);
                if (result.transactionInfo.isRequest()) {
                    String requester = activity.transactionFormatter.getRequesterName(result.transactionInfo);
                    String payer = activity.transactionFormatter.getPayerName(result.transactionInfo);
                    // isSelf is true only when the payer name equals the localized "you" string
                    // exactly. In that case, for example, status 13 uses the _user variant, which
                    // takes no name argument.
                    boolean isSelf = payer.equals(activity.localeResources.getString(R.string.you));

                    // Statuses 13 and 14 share the failed text and 19 uses the canceling text;
                    // every other request status uses the generic text with payer first, then
                    // requester.
                    switch (result.transactionInfo.status) {
                        case 13:
                        case 14:
                            shortMessage = isSelf ?
                                    activity.localeResources.getString(R.string.transaction_short_status_requested_failed_user) :
                                    activity.localeResources.getString(R.string.transaction_short_status_requested_failed, new Object[]{payer});
                            break;
                        case 19:
                            shortMessage = isSelf ?
                                    activity.localeResources.getString(R.string.transaction_short_status_requested_canceling_user) :
                                    activity.localeResources.getString(R.string.transaction_short_status_requested_canceling, new Object[]{payer});
                            break;
                        default:
                            shortMessage = activity.localeResources.getString(R.string.payments_request_short_message, new Object[]{payer, requester});
                    }
                } else {
                    // For payments the payer comes from getDisplayName and the receiver from
                    // getReceiverName; each status case below uses some subset of the two.
                    String payer = activity.transactionFormatter.getDisplayName(result.transactionInfo);
                    String receiver = activity.transactionFormatter.getReceiverName(result.transactionInfo);

                    // Statuses 406, 407, 409, 411, 412 and 404 share the sent-failed text with the
                    // receiver name, while 413 to 415 produce no summary.
                    switch (result.transactionInfo.status) {
                        case 405:
                            shortMessage = activity.localeResources.getString(
                                    R.string.transaction_short_status_sent_finished, new Object[]{receiver});
                            break;
                        case 106:
                            shortMessage = activity.localeResources.getString(
                                    R.string.transaction_short_status_received_finished, new Object[]{payer, receiver});
                            break;
                        case 406:
                        case 407:
                        case 412:
                        case 409:
                        case 411:
                        case 404:
                            shortMessage = activity.localeResources.getString(R.string.transaction_short_status_sent_failed, new Object[]{receiver});
                            break;
                        case 415:
                        case 414:
                        case 413:
                            // A null summary hides the label, because the isEmpty check below
                            // treats null as empty.
                            shortMessage = null;
                            break;
                        case 408:
                            shortMessage = activity.localeResources.getString(R.string.transaction_short_status_sent_refunded);
                            break;
                        case 105:
                            shortMessage = activity.localeResources.getString(R.string.transaction_short_status_received_failed,
                                    new Object[]{payer});
                            break;
                        default:
                            // Every status not listed above gets the pending text with payer then
                            // receiver.
                            shortMessage = activity.localeResources.getString(R.string.transaction_short_status_sent_pending,
                                    new Object[]{payer, receiver});
                    }
                }
                // Both conditions are required: a complete transaction never shows the summary,
                // even when one was chosen.
                if (!PaymentTextFormatter.isComplete(result.transactionInfo) && !TextUtils.isEmpty(shortMessage)) {
                    shortTextLabel.setText(shortMessage);
                    shortTextLabel.setVisibility(View.VISIBLE);
                } else {
                    shortTextLabel.setVisibility(View.GONE);
                }

                // Date
                if (result.transactionInfo.updatedTime > 0 && result.transactionInfo.updatedTime != result.transactionInfo.createdTime) {
                    // The updated time is shown only when it is positive and differs from
                    // createdTime, so an untouched transaction does not repeat the creation date.
                    TextView transactionDateTextView = activity.findViewById(R.id.transaction_time);
                    transactionDateTextView.setText(activity.localeResources.getString(
                            R.string.time_and_date,
                            new Object[]{DayDiff.formatDateTime(
                                    activity.localeResources,
                                    DateFormatter.formatDate(activity.localeResources, result.transactionInfo.updatedTime),
                                    TimeFormatter.formatTime(activity.localeResources, result.transactionInfo.updatedTime)
                            )}
                    ));
                }

                // Status Icon
                final PaymentsIconView statusIcon = activity.findViewById(R.id.status_icon);
                // One resolved color serves both the icon background and the status text below.
                // The second argument, true, is passed on to getStatusColor as is.
                int statusColor = activity.getResources().getColor(PaymentTextFormatter.getStatusColor(result.transactionInfo, true));
                // SRC_IN paints the status color only where the background drawable is opaque, so
                // the icon keeps its shape.
                statusIcon.getBackground().setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);

                // The label starts as the method type's label lowercased under the display locale.
                // Statuses 405, 106 and 17 switch it to uppercase; with no default branch, every
                // other status keeps the lowercase form.
                String statusLabel = result.transactionInfo.getMethodType().label.toLowerCase(activity.localeResources.getLocale());
                switch (result.transactionInfo.status) {
                    case 405:
                        // FALLTHROUGH
                    case 106:
                        // FALLTHROUGH
                    case 17:
                        statusLabel = statusLabel.toUpperCase(activity.localeResources.getLocale());
                }

                statusIcon.setText(statusLabel);
                // Accessibility text depends only on request vs payment, not on the status.
                statusIcon.setContentDescription(activity.localeResources.getString(result.transactionInfo.isRequest() ? R.string.payment_request : R.string.payment));

                // Transaction Status Text
                TextView statusTextView = activity.findViewById(R.id.transaction_status);
                String transactionStatus = activity.transactionFormatter.getStatusText(result.transactionInfo);
                // The status color is applied only when the formatter returns text; otherwise the
                // generic status label is shown with the subtitle color resource.
                if (!TextUtils.isEmpty(transactionStatus)) {
                    statusTextView.setText(transactionStatus);
                    statusTextView.setTextColor(statusColor);
                } else {
                    statusTextView.setText(activity.localeResources.getString(R.string.transaction_detail_status_label));
                    statusTextView.setTextColor(c.f.b.a.a(activity, R.color.settings_item_subtitle_text));
                }

                // The country error helper can be null, and PIN-specific texts are produced only
                // when it exists.
                CountryErrorHelper countryErrorHelper = activity.paymentConfig.getCountryConfig().getCountryErrorHelper();
                String errorString = null;
                TextEmojiLabel statusText = activity.findViewById(R.id.status_text);

                if (null != countryErrorHelper) {
                    // Only status 406 with error number 11459 or 11468 sets a text here. A missing
                    // payment method picks the "no_forgot" variant of each.
                    if (result.transactionInfo.status == 406) {
                        String errString = result.transactionInfo.errorCode;
                        if (null != errString) {
                            int errorNo = c.a.f.p.a(errString, -1);
                            if (errorNo == 11459) {
                                if (null == result.paymentMethod) {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_incorrect_pin_no_forgot);
                                } else {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_incorrect_pin);
                                }
                            } else if (errorNo == 11468) {
                                if (null == result.paymentMethod) {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_max_pin_retries_no_forgot);
                                } else {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_max_pin_retries);
                                }
                            }
                        }
                    }
                }

                // Status 414 always gets the auth-cancel-failed text, whatever the country helper
                // is, and so it takes the linkified branch below.
                if (result.transactionInfo.status == 414) {
                    errorString = activity.localeResources.getString(R.string.transaction_status_auth_cancel_failed);
                }

                // A text chosen above can contain link markup, so it goes through LinkifiedText.
                // The handler and accessibility helper make those links clickable and reachable.
                if (null != errorString) {
                    statusText.setLinkHandler(new DefaultLinkHandler());
                    statusText.setAccessibilityHelper(
                            new LinkAccessibilityHelper(statusText));
                    Map<String, Runnable> map = new HashMap<>();
                    // Link keys map to actions: "forgot-pin" gets a runnable bound to the
                    // (possibly null) payment method, and "learn-more" gets the shared instance.
                    // Links are drawn in the incoming link color.
                    map.put("forgot-pin", new ForgotPinRunnable(activity, result.paymentMethod));
                    map.put("learn-more", LearnMoreRunnable.INSTANCE);
                    CharSequence err = LinkifiedText.build(errorString, map, activity.getResources().getColor(R.color.link_color_incoming), null);
                    statusText.setText(err);
                } else {
                    // Plain, unlinked status text chosen purely by status. The sender name fills
                    // several texts, and the request names are computed only for requests.
                    String senderString = activity.transactionFormatter.getSenderName(result.transactionInfo);
                    String requesterString = null;
                    String payerString = null;
                    boolean requestedWasSelf = false;
                    if (result.transactionInfo.isRequest()) {
                        requesterString = activity.transactionFormatter.getRequesterName(result.transactionInfo);
                        payerString = activity.transactionFormatter.getPayerName(result.transactionInfo);

                        // Same "you" comparison as the summary above; it selects the _user
                        // variants for statuses 15, 16 and 18.
                        requestedWasSelf = payerString.equals(activity.localeResources.getString(R.string.you));
                    }

                    switch (result.transactionInfo.status) {
                        case 403:
                        case 410:
                            errorString = activity.localeResources.getString(R.string.transaction_status_failed_processing, new Object[]{senderString});
                            break;
                        case 404:
                        case 411:
                            errorString = activity.localeResources.getString(R.string.transaction_status_refunded_pending);
                            break;
                        // A refunded transaction whose party records previous status 402 gets the
                        // expired text with the sender name. A missing party, or any other
                        // previous status, gets the incomplete text.
                        case 408: {
                            PaymentParty party = result.transactionInfo.party;
                            errorString = ((null != party && party.getPreviousStatus() == 402)) ?
                                    activity.localeResources.getString(R.string.transaction_status_refunded_expired, new Object[]{senderString}) :
                                    activity.localeResources.getString(R.string.transaction_status_refunded_incomplete);
                            break;
                        }
                        case 406:
                        case 407:
                            // Error-specific texts need both an error code and a country helper;
                            // without either, 406 and 407 fall back to the generic failed text.
                            if (null != result.transactionInfo.errorCode && null != countryErrorHelper) {
                                int errorNo = c.a.f.p.a(result.transactionInfo.errorCode, -1);
                                if (errorNo == 11455 || errorNo == 11502) {
                                    PaymentMethodInfo.PaymentMethodType type = result.transactionInfo.getMethodType();
                                    // Fills the template with the fixed count 10 and an amount of
                                    // 100000 formatted by the method type's own amount formatter,
                                    // with true as its third argument.
                                    errorString = activity.localeResources.getString(R.string.transaction_status_max_transactions_reached,
                                            new Object[]{10, type.amountFormatter.format(activity.localeResources, new BigDecimal(100000), true)});
                                } else if (errorNo == 11482) {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_insufficient_balance);
                                } else if (errorNo == 11504) {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_issuer_max_num);
                                } else if (errorNo == 11503) {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_issuer_max_amount);
                                } else if (errorNo == 11510) {
                                    errorString = activity.localeResources.getString(R.string.transaction_details_credit_leg_error_refund);
                                } else {
                                    errorString = activity.localeResources.getString(R.string.transaction_status_failed);
                                }
                            } else {
                                errorString = activity.localeResources.getString(R.string.transaction_status_failed);
                            }
                            break;

                        case 409:
                            errorString = activity.localeResources.getString(R.string.transaction_status_refund_failed);
                            break;

                        case 412:
                            // The refund-pending template is filled with the fixed values 2 and 3.
                            errorString = activity.localeResources.getString(R.string.transaction_status_pending_refund_with_placeholders, new Object[]{2, 3});
                            break;

                        case 413:
                            errorString = activity.localeResources.getString(R.string.transaction_status_auth_cancel_failed_processing);
                            break;

                        case 414:
                            errorString = "";
                            break;

                        case 415:
                            errorString = activity.localeResources.getString(R.string.transaction_status_auth_canceled, new Object[]{senderString});
                            break;

                        case 101:
                            // FALLTHROUGH
                        case 11:
                            // Statuses 101 and 11 share the processing text.
                            errorString = activity.localeResources.getString(R.string.payments_transaction_status_processing);
                            break;
                        case 103:
                            // FALLTHROUGH
                        case 104:
                            // Statuses 103 and 104 share one template, filled with the fixed
                            // values 2 and 3.
                            errorString = activity.localeResources.getString(R.string.transaction_status_da_sender_with_placeholders, new Object[]{2, 3});
                            break;
                        case 105:
                            errorString = activity.localeResources.getString(R.string.payments_transaction_status_failed);
                            break;
                        case 106:
                            errorString = activity.localeResources.getString(R.string.transaction_status_receiver_completed);
                            break;
                        case 107:
                            errorString = activity.localeResources.getString(R.string.transaction_status_receiver_expired);
                            break;
                        case 12:
                            // For status 12, the requestee wording is used only when the type is
                            // 20 and the current user is the sender; every other case gets the
                            // requester wording.
                            if (result.transactionInfo.type == 20
                                    && activity.meManager.isMe(result.transactionInfo.senderJid)) {
                                errorString = activity.localeResources.getString(R.string.payments_request_status_requestee_wait);
                            } else {
                                errorString = activity.localeResources.getString(R.string.payments_request_status_requester_wait);
                            }
                            break;
                        case 13:
                        case 14:
                            errorString = activity.localeResources.getString(R.string.payments_request_status_request_failed);
                            break;
                        case 15:
                            // For statuses 15 and 16, the _user variants include the requester
                            // name and the other variants take no argument.
                            errorString = requestedWasSelf ?
                                    activity.localeResources.getString(R.string.payments_request_status_requested_rejected_user, new Object[]{requesterString})
                                    :
                                    activity.localeResources.getString(R.string.payments_request_status_requested_rejected);
                            break;
                        case 16:
                            errorString = requestedWasSelf ?
                                    activity.localeResources.getString(R.string.payments_request_status_requested_expired_user, new Object[]{requesterString})
                                    :
                                    activity.localeResources.getString(R.string.payments_request_status_requested_expired);
                            break;
                        case 17:
                            errorString = activity.localeResources.getString(R.string.payments_request_status_request_fulfilled);
                            break;

                        case 18:
                            // Status 18 is the reverse: the _user variant takes no argument and
                            // the other variant includes the payer name.
                            errorString = requestedWasSelf ?
                                    activity.localeResources.getString(R.string.payments_request_status_requested_canceled_user)
                                    :
                                    activity.localeResources.getString(R.string.payments_request_status_requested_canceled, new Object[]{payerString});
                            break;

                        case 401:
                            errorString = activity.localeResources.getString(R.string.payments_transaction_status_processing);
                            break;
                        case 405:
                            errorString = activity.localeResources.getString(R.string.transaction_status_sender_completed, new Object[]{senderString});
                            break;
                        case 402:
                            // Status 402 uses a plural text only when there is a party and
                            // formatDuration returns a pair. durationPair.first picks the plural
                            // quantity and second fills the text; the break inside the if skips
                            // the fallback below it.
                            if (null != result.transactionInfo.party) {
                                Pair<Integer, String> durationPair = activity.transactionFormatter.formatDuration(activity.transactionFormatter.getAgeMillis(result.transactionInfo));
                                if (null != durationPair) {
                                    Object timeLeft = durationPair.second;
                                    int days = durationPair.first;
                                    errorString = activity.localeResources.getQuantityString(R.plurals.transaction_status_pending_receiver_setup, days, new Object[]{senderString, timeLeft});
                                    break;
                                }
                            }
                            // Reached when the party or the duration pair is missing, so status
                            // 402 then reads like statuses 403 and 410.
                            errorString = activity.localeResources.getString(R.string.transaction_status_failed_processing, new Object[]{senderString});
                            break;

                        case 102:
                            // Status 102 without a party falls through to the default processing
                            // text. With a party but no duration pair it also shows processing,
                            // and otherwise it uses the pending-setup plural with the time-left
                            // text.
                            if (null != result.transactionInfo.party) {
                                Pair<Integer, String> durationPair = activity.transactionFormatter.formatDuration(activity.transactionFormatter.getAgeMillis(result.transactionInfo));
                                if (null == durationPair) {
                                    errorString = activity.localeResources.getString(R.string.payments_transaction_status_processing);
                                    break;
                                }
                                Object timeLeft = durationPair.second;
                                int days = durationPair.first;
                                errorString = activity.localeResources.getQuantityString(R.plurals.transaction_status_pending_setup, days, new Object[]{timeLeft});
                                break;
                            }
                            // FALLTHROUGH
                        default:
                            errorString = activity.localeResources.getString(R.string.payments_transaction_status_processing);
                            break;
                    }

                    // This path sets the text directly, with no link handling, unlike the error
                    // branch above.
                    statusText.setText(errorString);
                }

                // Expiry note for pending requests
                PaymentTextFormatter formatter = activity.transactionFormatter;
                // The auxiliary line appears only for a pending request whose party has a positive
                // expiry time and for which formatDuration returns a pair. Every other path hides
                // it, so a reload does not leave a stale expiry note.
                TextView statusAux = activity.findViewById(R.id.status_aux_text);
                if (result.transactionInfo.isPendingRequest()) {
                    PaymentParty party = result.transactionInfo.party;
                    if (null != party && party.getExpiryTime() > 0) {
                        Pair<Integer, String> durationPair = formatter.formatDuration(formatter.getAgeMillis(result.transactionInfo));
                        if (null != durationPair) {
                            // Uses the formatter's own localeResources, not the activity's, to
                            // build the expiry note.
                            statusAux.setText(formatter.localeResources.getString(R.string.payments_request_status_request_expire_text,
                                    new Object[]{durationPair.second}));
                            statusAux.setVisibility(View.VISIBLE);
                        } else {
                            statusAux.setVisibility(View.GONE);
                        }
                    } else {
                        statusAux.setVisibility(View.GONE);
                    }
                } else {
                    statusAux.setVisibility(View.GONE);
                }

                // Payment Method
                if (null == result.paymentMethod || result.transactionInfo.isPaymentMethodHidden()) {
                    // The method row is hidden when no method was loaded or when the transaction
                    // marks its method as hidden; the separators below use the same test.
                    activity.findViewById(R.id.payment_method_container).setVisibility(View.GONE);
                } else {
                    int resId = R.string.transaction_sender_payment_method_label;
                    // Type 1 keeps the sender-side label, and every other type, requests included,
                    // uses the receiver-side label.
                    if (result.transactionInfo.type != 1) {
                        resId = R.string.transaction_receiver_payment_method_label;
                    }
                    ((TextView) activity.findViewById(R.id.payment_bank_action)).setText(activity.localeResources.getString(resId));
                    ((TextView) activity.findViewById(R.id.payment_bank_info)).setText(
                            TextHelpers.describePaymentMethod(activity.paymentConfig, activity.localeResources, result.paymentMethod));
                    // Tapping the row opens a listener bound to this payment method.
                    View.OnClickListener goToMethodInfo = new PaymentMethodClickListener(activity, result.paymentMethod);
                    activity.findViewById(R.id.payment_method_container).setOnClickListener(goToMethodInfo);
                    activity.findViewById(R.id.payment_method_container).setVisibility(View.VISIBLE);
                }


                View noteContainer = activity.findViewById(R.id.payment_notes_container);
                ReadMoreTextView messageText = activity.findViewById(R.id.payment_note_text);
                Context context = messageText.getContext();
                // The note is shown only when a message was found and has non-empty text.
                if (null != activity.transaction && !TextUtils.isEmpty(activity.transaction.getText())) {
                    SpannableStringBuilder messageBody = new SpannableStringBuilder(activity.transaction.getText());

                    // Formatting runs first, on a copy of the message text, using the mentioned
                    // jids and the fromMe flag.
                    activity.textFormatter.format(context, messageBody, activity.transaction.mentionedJids, activity.transaction.key.fromMe, true);
                    // With setText true, linkifyUrls always puts the spannable on messageText,
                    // even when there are no URLs, before textSpanHelper.apply runs.
                    activity.linkifyUrls(messageBody, messageText, activity.transaction, true);
                    activity.textSpanHelper.apply(messageBody, messageText, activity.transaction.key, new NoteReadMoreListener(activity, messageText));


                    noteContainer.setVisibility(View.VISIBLE);
                } else {
                    noteContainer.setVisibility(View.GONE);
                }

                // Transaction ID
                View refContainer = activity.findViewById(R.id.payment_transaction_id_container);
                // The reference row, with its long-click listener, appears only for a reference
                // that isValidReference accepts.
                TextView refText = (WaTextView) activity.findViewById(R.id.payment_transaction_id_text);
                String refString = result.transactionInfo.referenceId;
                if (PaymentTransaction.isValidReference(refString)) {
                    refText.setText(refString);
                    refContainer.setVisibility(View.VISIBLE);

                    refContainer.setOnLongClickListener(new ReferenceLongClickListener(activity, refString));
                } else {
                    refContainer.setVisibility(View.GONE);
                }

                // Separators
                boolean hasPaymentNote = null != activity.transaction && !TextUtils.isEmpty(activity.transaction.getText());
                // These booleans repeat the visibility tests of the three rows above, so each
                // separator matches the rows it sits between.
                boolean hasPaymentMethod = null != result.paymentMethod && !result.transactionInfo.isPaymentMethodHidden();
                boolean hasRefId = PaymentTransaction.isValidReference(result.transactionInfo.referenceId);

                // Example: a note and a reference but no method shows separator_notes and hides
                // separator_transaction_id.
                activity.findViewById(R.id.separator_notes).setVisibility(
                        hasPaymentNote && (hasPaymentMethod || hasRefId) ?
                                View.VISIBLE : View.GONE);
                activity.findViewById(R.id.separator_transaction_id).setVisibility(
                        hasRefId && hasPaymentMethod
                                ? View.VISIBLE : View.GONE);
                // The outer separator is hidden only when all three rows are absent; this code
                // never makes it visible again.
                if (!hasPaymentNote && !hasPaymentMethod && !hasRefId) {
                    activity.findViewById(R.id.extra_payment_info_separator).setVisibility(View.GONE);
                }

                // The support row is wired on every successful load, with the method possibly
                // null.
                activity.setupSupportRow(result.transactionInfo, result.paymentMethod);
                // Ask the server for the current state of a sent payment that may still change
                if (!result.transactionInfo.isInFinalState() || result.transactionInfo.isRefundPending()) {
                    // Sync also needs the feature flag, a non-empty server transaction id, and a
                    // non-request transaction. Before it starts, the id and status are logged and
                    // the country's stats logger, if any, records the start.
                    if (activity.featureFlags.isPendingSyncEnabled() && !TextUtils.isEmpty(result.transactionInfo.transactionId)
                            && !result.transactionInfo.isRequest()) {
                        LogHelper.appendAndLog(LogHelper.newBuilder("PAY: syncing pending transaction: ")
                                .append(result.transactionInfo.transactionId)
                                .append(" status: "), result.transactionInfo.status);
                        FieldsStatsLogger fieldsStatsLogger = activity.paymentConfig.getCountryConfig().getFieldsStatsLogger();
                        if (null != fieldsStatsLogger) {
                            fieldsStatsLogger.logSyncStarted();
                        }
                        // The refund-pending flag is passed on, and the activity, which implements
                        // TransactionSync.Listener, is passed as the last argument.
                        new PendingTransactionSync()
                                .sync(result.transactionInfo.transactionId,
                                        result.transactionInfo.isRefundPending(),
                                        activity);
                    }
                }


                // Action Buttons
                activity.pendingRequest = result.transactionInfo.isPendingRequest();
                // The container starts hidden, and ActionButtonsHelper.setup decides what to show.
                // Cancelable transactions also hand over the cancel-request button.
                final View actionButtonContainer = activity.findViewById(R.id.action_buttons_container);
                final Button cancelRequestButton = actionButtonContainer.findViewById(R.id.request_cancel_button);

                actionButtonContainer.setVisibility(View.GONE);
                if (result.transactionInfo.canBeCanceled()) {
                    activity.actionButtonsHelper.setup(
                            actionButtonContainer,
                            activity,
                            result.transactionInfo,
                            activity.transaction,
                            true,
                            cancelRequestButton);
                } else {
                    activity.actionButtonsHelper.setup(
                            actionButtonContainer,
                            activity,
                            result.transactionInfo,
                            activity.transaction,
                            true);
                }

            }
            // Cleared on both paths, so onDestroy and the next loadTransaction do not cancel a
            // task that has already finished.
            activity.loadTask = null;
        }
    }

    /**
     * The task currently loading, or null once it has finished or the activity has been destroyed.
     */
    public LoadTransactionTask loadTask;
    /**
     * Message key from the intent or the saved state; its chat part is used for the transaction
     * lookup.
     */
    public PaymentMessage.Key transactionKey;
    /**
     * Message linked to the loaded transaction; null until a load finishes or when none exists. It
     * drives the menu, the note and view-in-chat.
     */
    public PaymentMessage transaction;
    /**
     * Server-side transaction id from the intent or the saved state; it is also passed to the
     * country debug screen.
     */
    public String transactionId;
    /**
     * Read from the extras and written back into the saved state under the same key.
     */
    public String transactionRef;
    /**
     * Set by each successful load and restored from the saved state; navigateToHistory forwards it
     * as extra_show_requests.
     */
    public boolean pendingRequest;

    /**
     * Shared singletons fetched once when the activity object is created.
     */
    public final MessageTextFormatter textFormatter = MessageTextFormatter.getInstance();
    public final MeManager meManager = MeManager.getInstance();
    public final TaskQueue mainExecutor = SerialTaskQueue.getInstance();
    public final PaymentStore paymentStore = PaymentStore.getInstance();
    public final ContactPhotos avatarLoader = ContactPhotos.getInstance();
    public final PaymentTextFormatter transactionFormatter = PaymentTextFormatter.getInstance();
    public final AvatarBitmaps drawableLoader = AvatarBitmaps.getInstance();
    public final ContactStore contactLookup = ContactStore.getInstance();
    public final LookupHelper lookupHelper = LookupHelper.getInstance();
    public final PaymentSettings paymentConfig = PaymentSettings.getInstance();
    public final NetworkStateManager networkHelper = NetworkStateManager.getInstance();
    public final PaymentMessageStore paymentMessageStore = PaymentMessageStore.getInstance();
    /**
     * Finals assigned in the constructor below rather than at their declaration.
     */
    public final CoreServices coreServices;
    public final PaymentFeatureFlags featureFlags;
    public final ContactCache contactCache;
    public final PaymentTransactionStore transactionRepository;
    public final ActionButtonsHelper actionButtonsHelper;
    public final PaymentEventLogger paymentEventLogger;
    public final TextSpanHelper textSpanHelper;

    /**
     * textSpanHelper is built from the inherited appEnvironment and globalUi fields, which must
     * already be set when this constructor runs.
     */
    public PaymentTransactionDetailsActivity() {
        PaymentsComponent.getInstance();
        coreServices = CoreServices.getInstance();
        featureFlags = PaymentFeatureFlags.getInstance();
        contactCache = ContactCache.getInstance();
        PaymentsService.getInstance();
        transactionRepository = PaymentTransactionStore.getInstance();
        actionButtonsHelper = ActionButtonsHelper.getInstance();
        paymentEventLogger = PaymentEventLogger.getInstance();
        textSpanHelper = new TextSpanHelper(appEnvironment, globalUi);
    }

    /**
     * Acts only when this screen is the task's root, so there is no earlier screen to return to,
     * and opens the history list filtered by pendingRequest. From API 21 it finishes and removes
     * the task, starts history and returns true. On older versions it starts history but returns
     * false, so onBackPressed also runs the default back handling.
     */
    public final boolean navigateToHistory() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, PaymentTransactionHistoryActivity.class);
            // keep new started activity same as current
            intent.putExtra("extra_show_requests", this.pendingRequest);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
                startActivity(intent);
                return true;
            }
            startActivity(intent);
        }
        return false;
    }

    /**
     * Load the PaymentTransaction and PaymentMethod data off the main thread, then update
     * the UI
     */
    public void loadTransaction() {
        // Cancelling with true keeps an older task's onPostExecute from binding stale data after
        // onNewIntent or a retry starts a new load.
        if (null != this.loadTask) {
            this.loadTask.cancel(true);
        }
        // The task is queued through SerialTaskQueue.executeTask, which needs mainExecutor to
        // really be a SerialTaskQueue. The field's initializer guarantees this, but it is declared
        // as TaskQueue, so changing that initializer would make the cast throw.
        this.loadTask = new LoadTransactionTask(this.transactionKey, this.transactionId);
        ((SerialTaskQueue) this.mainExecutor).executeTask(this.loadTask, new Void[0]);

    }

    /**
     * Swaps each plain URLSpan in text for a MessageUrlSpan over the same range and flags, colored
     * for outgoing or incoming messages. It then adjusts the label's accessibility helper and sets
     * the text when needed. Example: two URLs give urlCount 2, two new spans, a helper installed
     * if none existed, and the text set even when setText is false.
     */
    public final void linkifyUrls(Spannable text, TextEmojiLabel paymentDescriptionLabel, PaymentMessage message, final boolean setText) {

        Context context = paymentDescriptionLabel.getContext();


        int urlCount = 0;
        // The span list may be null or empty; both cases leave urlCount at 0.
        ArrayList<URLSpan> spans = TextHelpers.getSpans(text, URLSpan.class);
        if (spans != null && !spans.isEmpty()) {
            for (URLSpan span : spans) {
                final String url = span.getURL();
                url.startsWith("mailto:");

                int linkColor = c.f.b.a.a(context,
                        message.key.fromMe ?
                                com.talritro.R.color.link_color_outgoing :
                                com.talritro.R.color.link_color_incoming);
                MessageUrlSpan urlSpan = new MessageUrlSpan(this.appEnvironment, this.activityLauncher, this.contactCache, url, linkColor);

                // Start, end and flags are read from the original span while it is still attached,
                // which is why removal happens in a separate loop afterwards.
                text.setSpan(urlSpan, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));

                urlCount++;
            }
        }
        if (spans != null) {
            for (URLSpan span : spans) {
                text.removeSpan(span);
            }
        }
        // With links, a link accessibility helper is installed once and kept. Without links, any
        // helper is removed, and the label is first made non-focusable when one had been set.
        if (urlCount > 0) {
            if (!paymentDescriptionLabel.hasAccessibilityHelper()) {
                paymentDescriptionLabel.setAccessibilityHelper(new LinkAccessibilityHelper(paymentDescriptionLabel));
            }
        } else {
            if (paymentDescriptionLabel.hasAccessibilityHelper()) {
                paymentDescriptionLabel.setFocusable(false);
                q.f(paymentDescriptionLabel, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            paymentDescriptionLabel.setAccessibilityHelper(null);
        }
        // With no URLs and setText false, the label's current text is left untouched.
        if (urlCount > 0 || setText) {
            paymentDescriptionLabel.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before any check, so a finish() on the uninitialized-store path still
        // has a content view.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_transaction_details);

        Assert.checkTrue(this.paymentConfig.isEnabled());
        // Without an initialized payment store the screen closes before any load is started.
        if (!this.paymentStore.initialized) {
            Log.w("PAY: PaymentTransactionDetailsActivity PaymentStore uninitialized");
            finish();
            return;
        }

        // Saved state takes priority over the intent. pendingRequest is restored only from saved
        // state; from an intent it stays at its default until a load sets it.
        if (null != savedInstanceState) {
            this.transactionKey = MessageKeyExtras.getKey(savedInstanceState);
            this.transactionId = savedInstanceState.getString("extra_transaction_id");
            this.transactionRef = savedInstanceState.getString("extra_transaction_ref");
            this.pendingRequest = savedInstanceState.getBoolean(
                    "extra_is_pending_request_saved_instance");
        } else if (null != getIntent() && getIntent().getExtras() != null) {
            this.transactionKey = MessageKeyExtras.getKey(getIntent().getExtras());
            this.transactionId = getIntent().getExtras().getString("extra_transaction_id");
            this.transactionRef = getIntent().getExtras().getString("extra_transaction_ref");
        }

        // The progress indicator shown here is hidden by the task's onPostExecute.
        loadTransaction();
        showProgress(R.string.processing);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The view-in-chat item exists only once a message has been loaded; onPostExecute triggers
        // the rebuild.
        if (null != this.transaction) {
            menu.add(0, R.id.menuitem_view_in_chat, 0, this.localeResources.getString(R.string.payment_view_in_chat));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending onPostExecute from binding views of a destroyed
        // activity.
        if (null != this.loadTask) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the key, id and reference, then reloads into the same views.
        // pendingRequest is overwritten by that load.
        this.transactionKey = MessageKeyExtras.getKey(intent);
        this.transactionId = intent.getStringExtra("extra_transaction_id");
        this.transactionRef = intent.getStringExtra("extra_transaction_ref");
        loadTransaction();
        showProgress(R.string.processing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes this screen and, when it was the task root, opens the history list;
        // navigateToHistory's result is not used here.
        if (item.getItemId() == android.R.id.home) {
            finish();
            navigateToHistory();
            return true;
        } else if (item.getItemId() == R.id.menuitem_view_in_chat) {
            // The row id and full message key go into the conversation intent.
            long rowId = MessageRowIds.getRowId(this.transaction);
            Assert.checkNotNull(this.transaction);

            Intent intent = Conversation.createIntent(this, this.transaction.key.chat);

            intent.putExtra("row_id", rowId);
            MessageKeyExtras.putKey(intent, this.transaction.key);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menuitem_debug) {
            // The debug item opens a country-specific debug screen named by class. It returns
            // false when the country configuration gives no class name.
            Assert.checkTrue(this.paymentConfig.isEnabled());
            Intent intent = new Intent();
            String paymentCountryDebugClassName = this.paymentConfig.getCountryConfig().getPaymentCountryDebugClassName();
            if (!TextUtils.isEmpty(paymentCountryDebugClassName)) {
                intent.setClassName(this, paymentCountryDebugClassName);
                intent.putExtra("extra_transaction_id", this.transactionId);
                PaymentMessage.Key key = this.transactionKey;
                if (null != key) {
                    MessageKeyExtras.putKey(intent, key);
                }
                startActivity(intent);
                return true;
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when present; id, reference and pendingRequest are always
        // written, even as null or false.
        PaymentMessage.Key key = this.transactionKey;
        if (null != key) {
            MessageKeyExtras.putKey(outState, key);
        }
        outState.putString("extra_transaction_id", this.transactionId);
        outState.putString("extra_transaction_ref", this.transactionRef);
        outState.putBoolean("extra_is_pending_request_saved_instance", this.pendingRequest);
    }

    /**
     * Callback from ActionButtonsHelper.RetryListener; it restarts the full load, which cancels
     * any task still running.
     */
    @Override
    public void onRetryLoad() {
        loadTransaction();
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back behavior unless navigateToHistory already finished the
        // task and started history.
        if (!navigateToHistory()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSyncRequestError(PaymentError error) {
        // Each sync outcome is only logged and reported to the country's stats logger when one
        // exists; the screen is not reloaded here.
        LogHelper.logConcat("PAY: syncPendingTransaction onRequestError: ", error);
        FieldsStatsLogger statsLogger = this.paymentConfig.getCountryConfig().getFieldsStatsLogger();
        if (null != statsLogger) {
            statsLogger.logSyncResult((error));
        }
    }

    @Override
    public void onSyncResponseSuccess(PaymentResponse response) {
        Log.i("PAY: syncPendingTransaction onResponseSuccess");
        FieldsStatsLogger statsLogger = this.paymentConfig.getCountryConfig().getFieldsStatsLogger();
        if (null != statsLogger) {
            // Success is reported as a null error, so the stats logger receives the same call
            // shape for every outcome.
            statsLogger.logSyncResult(null);

        }
    }

    @Override
    public void onSyncResponseError(PaymentError error) {
        // Same handling as onSyncRequestError: the error is logged and passed to the stats logger
        // if present.
        LogHelper.logConcat("PAY: syncPendingTransaction onResponseError: ", error);
        FieldsStatsLogger statsLogger = this.paymentConfig.getCountryConfig().getFieldsStatsLogger();
        if (null != statsLogger) {
            statsLogger.logSyncResult((error));
        }
    }

    /**
     * Wires the support row with this transaction and its payment method, which may be null. It
     * then tints the support icon with a tint taken from the settings_icon color resource.
     */
    public final void setupSupportRow(PaymentTransaction invoice, PaymentMethod paymentMethod) {
        View contactSupportButton = findViewById(R.id.payment_support_container);
        contactSupportButton.setOnClickListener(new SupportClickListener(this, invoice, paymentMethod));

        int iconTint = c.f.b.a.a(this, R.color.settings_icon);
        ViewTint.setTint((ImageView) findViewById(R.id.payment_support_icon), iconTint);
    }
}
