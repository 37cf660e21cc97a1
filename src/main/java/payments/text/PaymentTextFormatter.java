/*
 * Turns payment transactions and payment messages into user-facing text: party names, formatted
 * amounts, status labels and colours, notification text and timestamped system messages. Instance
 * methods resolve people through the contact store and string resolver, and they resolve text
 * through the locale resources; all of these are injected once in the constructor and never
 * reassigned. Name lookups are combined by the higher-level methods: getNotificationText and
 * getTitleAndStatus call getRequesterName, getPayerName, getReceiverName or getPeerName, and then
 * feed the results into plural or string resources. The static helpers work on their arguments
 * alone and need no instance.
 */
package payments.text;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Pair;

import app.web.ContactRegistry;
import app.web.ScaleSpan;

import common.util.format.PluralFormatter;

import com.talritro.R;
import com.whatsapp.util.Log;

import app.web.util.Assert;
import app.web.util.DayDiff;
import app.web.jidutils.FileUtils;
import app.web.jid.ChatKey;
import app.web.jid.MessageId;
import app.payments.PaymentSettings;
import app.web.protocol.PaymentMessage;
import app.message.system.RequestCancelMessage;
import app.message.system.RequestRejectMessage;
import app.web.text.StringResolver;
import app.web.core.TimeProvider;
import app.web.i18n.format.DateFormatter;
import app.web.core.locale.LocaleResources;
import app.web.store.Contact;
import app.web.store.ContactStore;
import app.data.payments.Amount;
import app.data.payments.PaymentMethodInfo;
import app.data.payments.PaymentMethodInfo.PaymentMethodType;
import app.data.payments.PaymentParty;
import app.data.payments.PaymentTransaction;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PaymentTextFormatter {
   
    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully constructed object to other threads.
     */
    public static volatile PaymentTextFormatter instance;
    
    /**
     * Source of the current time for relative-day message selection and getAgeMillis.
     */
    public final TimeProvider clock;
    public final ContactRegistry contacts;
    public final ContactStore contactRepository;
    public final StringResolver strings;
    public final LocaleResources localeResources;
    public final PaymentSettings paymentSettings;
  
    /**
     * Public so callers can build an instance with their own collaborators; getInstance wires the
     * process-wide singletons instead.
     */
    public PaymentTextFormatter(TimeProvider clock, ContactRegistry contacts, ContactStore contactRepository,
            StringResolver strings, LocaleResources localeResources, PaymentSettings paymentSettings) {
        this.clock = clock;
        this.contacts = contacts;
        this.contactRepository = contactRepository;
        this.strings = strings;
        this.localeResources = localeResources;
        this.paymentSettings = paymentSettings;
    }
    
    public static PaymentTextFormatter getInstance() {
        // The first unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (PaymentTextFormatter.class) {
                if (instance == null) {
                    instance = new PaymentTextFormatter(TimeProvider.getInstance(),
                            ContactRegistry.getInstance(),
                            ContactStore.getInstance(),
                            StringResolver.getInstance(),
                            LocaleResources.getInstance(),
                            PaymentSettings.getInstance());
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns the payment method type's label, or an empty string when the type is NONE.
     */
    public static String getPaymentLabel(PaymentTransaction txn) {
        String label = "";
        PaymentMethodType paymentType = txn.getMethodType();
        if (paymentType != PaymentMethodType.NONE) {
            label = paymentType.label;
            if (txn.isRequest()) {
                // Request labels are lowercased with a fixed Locale.US so the result does not
                // depend on the device locale's casing rules, such as Turkish dotted and dotless
                // i.
                label = label.toLowerCase(Locale.US);
            } 
        }
        return label;
    }
    
    
    public static boolean isComplete(PaymentTransaction txn) {
        // Statuses 106 and 405 are the same two codes that getStatusText maps to the "complete"
        // string.
        return txn.status == 106 || txn.status == 405;
    }
    
  
    
    /**
     * Reports the duration in its largest whole unit, truncating the rest: 90,000,000 ms gives 1
     * day (86,400,000 ms per day), and 5,400,000 ms gives 1 hour. Durations of zero, negative
     * durations and durations under one minute return null. The last argument to formatTimeUnit is
     * 3, 2 or 1 for days, hours or minutes respectively.
     */
    public Pair<Integer, String> formatDuration(long duration) {
        if (duration > 0) {
            // Days
            int days = (int) (duration/(24*60*60*1000L));
            if (days > 0) {
                return new Pair<>(days, PluralFormatter.formatTimeUnit(localeResources, days, 3));
            }
            // Hours
            int hours = (int) (duration/(60*60*1000L));
            if (hours > 0) {
                return new Pair<>(hours, PluralFormatter.formatTimeUnit(localeResources, hours, 2));
            }
            // Minutes
            int minutes = (int) (duration/(60*1000L));
            if (minutes > 0) {
                return new Pair<>(minutes, PluralFormatter.formatTimeUnit(localeResources, minutes, 1));
            }
        }
        return null;
    };
    
    /**
     * Returns a title and a short status sentence built around it: the requester's name for
     * requests, or the receiver's name otherwise. Both stay empty strings when the message key has
     * no chat.
     */
    public Pair<String, String> getTitleAndStatus(PaymentMessage message) {
        ChatKey chatKey = message.key.getChat();
        String title = "";
        String status = "";
        if (chatKey != null) {
            if (message.transaction.isRequest()) {
               
                title = this.getRequesterName(message.transaction);
                status = localeResources.formatString(R.string.payments_request_short_status, title);
            } else {
                title = this.getReceiverName(message.transaction);
                status = localeResources.formatString(R.string.payments_transaction_short_status, title);
            }
        }
        return new Pair<>(title, status);
    }

    
    /**
     * Builds the system-event line for a declined or cancelled request, choosing among four
     * resources per kind by whether an amount exists and whether the message was sent by this
     * device. Any other message type throws IllegalStateException. The sender id must be non-null,
     * as the assertion enforces.
     */
    public synchronized String getSystemEventMessage(PaymentMessage message, PaymentTransaction txn) {
        String formatted;
        MessageId senderId = message.getSenderId();
        Assert.checkNotNull(senderId);
        Contact sender = this.contactRepository.getContact(senderId);
        String senderName = this.strings.getShortName(sender);
        String amountText = getAmountText(txn);
        // The amountText argument is passed even to the no-amount resources; in that case
        // getAmountText yields an empty string because the amount is null.
        if (message instanceof RequestRejectMessage) {
            if (txn.amount != null) {
                formatted = localeResources.formatString(message.key.fromMe ? R.string.payment_system_event_request_declined :  R.string.payment_system_event_my_request_declined,  senderName, amountText);
            } else {
                formatted = localeResources.formatString(message.key.fromMe ? R.string.payment_system_event_request_declined_no_amount : R.string.payment_system_event_my_request_declined_no_amount, senderName, amountText);
            }
        } else if (message instanceof RequestCancelMessage){
            if (txn.amount != null) {
                formatted = localeResources.formatString(message.key.fromMe ? R.string.payment_system_event_request_canceled_by_me : R.string.payment_system_event_request_canceled, senderName, amountText);
            } else {
                formatted = localeResources.formatString(message.key.fromMe ? R.string.payment_system_event_request_canceled_by_me_no_amount : R.string.payment_system_event_request_canceled_no_amount, senderName, amountText);
            }
        } else {
            throw new IllegalStateException("PAY: Request message is not cancelled or rejected");
        }
        return formatted;
    }
    
    /**
     * Builds notification text for an incoming payment message; the transaction must be non-null,
     * as the assertion enforces.
     */
    public String getNotificationText(PaymentMessage message, boolean sendersInContact) {
      Assert.checkTrue(message.transaction != null);
      String notificationText ;
      String formattedAmount;
      int amount;
      if (message.transaction.amount != null) {
          // The plural quantity comes from the integer part of the amount, so 2.75 selects the
          // plural form for 2.
          amount = message.transaction.amount.value.intValue();
          formattedAmount = getAmountText(message.transaction);
      } else {
          // With no amount, quantity 1 is used and the placeholder text stands in for the
          // formatted amount.
          amount = 1;
          formattedAmount = localeResources.getString(R.string.unknown_amount_payment);
      }
      
      if (message.transaction.isRequest()) {
          String payerName = getPayerName(message.transaction);
          String requesterName = getRequesterName(message.transaction);
          StringBuilder stringBuilder = new StringBuilder("PAY: payment request: ");
          stringBuilder.append(message.key).append(" requester: ").append(payerName).append(" requestee: ").append(requesterName);
          Log.i(stringBuilder.toString());
          // When the sender is not among the contacts, a variant is used that leaves out the
          // payer's name and mentions only the amount and requester.
          if (!sendersInContact) {
              notificationText = localeResources.formatPlural(R.plurals.payments_request_received_notif_without_mentioning_sender, amount, formattedAmount, requesterName);
          } else {
              notificationText = localeResources.formatPlural(R.plurals.payments_request_message_generic_success, amount, payerName, formattedAmount, requesterName);
          }
      } else {
          String sender = getPeerName(message);
          String receiver = getReceiverName(message.transaction);
          StringBuilder stringBuilder2 = new StringBuilder("PAY: payment message: ");
          stringBuilder2.append(message.key).append(" sender: ").append(sender).append(" receiver: ").append(receiver);
          Log.i(stringBuilder2.toString());
          // The sender is left out when its name resolves to empty or when the caller reports that
          // the sender is not in the contacts.
          boolean peerNameMissing = TextUtils.isEmpty(sender) || !sendersInContact;
          PaymentTransaction txn = message.transaction;
          // Only type 2 with status 102 takes the pending-setup wording, and that wording omits
          // the receiver. Every other combination uses the generic received or success text.
          if (txn.type != 2 || txn.status != 102) {
              if (peerNameMissing) {
                  notificationText = localeResources.formatPlural(R.plurals.payments_transaction_received_notif_without_mentioning_sender, amount, formattedAmount, receiver);
              } else {
                  notificationText = localeResources.formatPlural(R.plurals.payments_transaction_message_generic_success, amount, sender, formattedAmount, receiver);
              }
          } else if (peerNameMissing) {
              notificationText = localeResources.formatPlural(R.plurals.payments_transaction_received_notif_pending_setup_without_mentioning_sender, amount, formattedAmount);
          } else {
              notificationText = localeResources.formatPlural(R.plurals.payments_transaction_system_message_to_me_pending_setup, amount, sender, formattedAmount);
          }
      }
      return notificationText;
     
    }

    // Picks the message variant by how many days ago the timestamp lies
    public final String formatTimestampedMessage(int noTimestampRes, int todayRes, int yesterdayRes, int mondayRes,
            int tuesdayRes, int wednesdayRes, int thursdayRes, int fridayRes, int saturdayRes, int sundayRes,
            int dayAndMonthRes, String arg, long timestamp) {
        // A zero or negative timestamp means no time is known, so the no-timestamp resource is
        // used with just arg.
        if (timestamp <= 0) {
            return String.format(localeResources.getLocale(), localeResources.getString(noTimestampRes), arg);
        }
        int days = DayDiff.daysBetween(this.clock.now(), timestamp);
        if (days == 0) {
            return String.format(localeResources.getLocale(), localeResources.getString(todayRes), arg);
        }
        if (days == 1) {
            return String.format(localeResources.getLocale(), localeResources.getString(yesterdayRes), arg);
        }
        // Days 2 to 6 pick a weekday resource from the timestamp's day of week in the default
        // Calendar time zone. For example, a timestamp three days back that fell on a Friday uses
        // fridayRes. Older timestamps fall through to the day-and-month resource, which gets the
        // formatted date as a second argument.
        if (days < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            int dayRes;
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    dayRes = sundayRes;
                    break;
                case Calendar.MONDAY:
                    dayRes = mondayRes;
                    break;
                case Calendar.TUESDAY:
                    dayRes = tuesdayRes;
                    break;
                case Calendar.WEDNESDAY:
                    dayRes = wednesdayRes;
                    break;
                case Calendar.THURSDAY:
                    dayRes = thursdayRes;
                    break;
                case Calendar.FRIDAY:
                    dayRes = fridayRes;
                    break;
                case Calendar.SATURDAY:
                    dayRes = saturdayRes;
                    break;
                default:
                    dayRes = 0;
                    break;
            }
            // Unlike the other branches, the weekday text goes through
            // localeResources.formatString rather than String.format with the resource locale.
            return localeResources.formatString(dayRes, arg);
        }
        return String.format(localeResources.getLocale(), localeResources.getString(dayAndMonthRes), arg,
                DateFormatter.formatDayAndMonth(localeResources, timestamp));
    }

    /**
     * Selects a system message from the message direction and status codes. When this device sent
     * the payment, statuses 406, 407 and 412 give a failure message and statuses 404, 408 and 411
     * give a refund message. When the payment was received, status 102 gives a pending-setup
     * message, and status 106 reached from 103 or 104 gives a success-with-hiccup message. Every
     * other combination returns an empty string.
     */
    public String getTransactionSystemMessage(boolean fromMe, String amountText, String senderName, int status,
            int previousStatus, long timestamp, long refundTimestamp, String pendingAmountText, int quantity) {
        if (fromMe) {
            if (status == 406 || status == 407 || status == 412) {
                return formatTimestampedMessage(R.string.payments_transaction_system_message_from_me_failed_no_timestamp,
                        R.string.payments_transaction_system_message_from_me_failed_today,
                        R.string.payments_transaction_system_message_from_me_failed_yesterday,
                        R.string.payments_transaction_system_message_from_me_failed_on_monday,
                        R.string.payments_transaction_system_message_from_me_failed_on_tuesday,
                        R.string.payments_transaction_system_message_from_me_failed_on_wednesday,
                        R.string.payments_transaction_system_message_from_me_failed_on_thursday,
                        R.string.payments_transaction_system_message_from_me_failed_on_friday,
                        R.string.payments_transaction_system_message_from_me_failed_on_saturday,
                        R.string.payments_transaction_system_message_from_me_failed_on_sunday,
                        R.string.payments_transaction_system_message_from_me_failed_day_and_month, amountText, timestamp);
            }
            if (status == 408 || status == 404 || status == 411) {
                // The refund branch dates its message with refundTimestamp, not the transaction
                // timestamp.
                return formatTimestampedMessage(R.string.payments_transaction_system_message_from_me_refunded_no_timestamp,
                        R.string.payments_transaction_system_message_from_me_refunded_today,
                        R.string.payments_transaction_system_message_from_me_refunded_yesterday,
                        R.string.payments_transaction_system_message_from_me_refunded_on_monday,
                        R.string.payments_transaction_system_message_from_me_refunded_on_tuesday,
                        R.string.payments_transaction_system_message_from_me_refunded_on_wednesday,
                        R.string.payments_transaction_system_message_from_me_refunded_on_thursday,
                        R.string.payments_transaction_system_message_from_me_refunded_on_friday,
                        R.string.payments_transaction_system_message_from_me_refunded_on_saturday,
                        R.string.payments_transaction_system_message_from_me_refunded_on_sunday,
                        R.string.payments_transaction_system_message_from_me_refunded_day_and_month, amountText, refundTimestamp);
            }
            // For status 409 the message embeds the time, formatted with the locale's timestamp
            // format inside the timestamp wrapper string, whenever one is known.
            if (status == 409) {
                if (timestamp > 0) {
                    return localeResources.formatString(R.string.payments_transaction_system_message_from_me_refunded_failure,
                            amountText, localeResources.formatString(R.string.transaction_timestamp_format,
                                    DateFormatter.getTimestampFormat(localeResources).format(new Date(timestamp))));
                }
                return localeResources.formatString(R.string.payments_transaction_system_message_from_me_refunded_failure_no_timestamp,
                        amountText);
            }
            return "";
        }
        // The pending-setup plural is chosen by the caller's quantity and filled with
        // pendingAmountText, not amountText.
        if (status == 102) {
            return localeResources.formatPlural(R.plurals.payments_transaction_system_message_to_me_pending_setup, quantity,
                    senderName, pendingAmountText);
        }
        if (status == 106 && (previousStatus == 104 || previousStatus == 103)) {
            // The success-with-hiccup messages name the sender and carry no amount.
            return formatTimestampedMessage(R.string.payments_transaction_system_message_to_me_success_with_hiccup_no_timestamp,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_today,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_yesterday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_on_monday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_on_tuesday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_on_wednesday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_on_thursday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_on_friday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_on_saturday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_on_sunday,
                    R.string.payments_transaction_system_message_to_me_success_with_hiccup_day_and_month, senderName, timestamp);
        }
        return "";
    }
    
    /**
     * Returns the party timestamp minus the current time, so the result is positive when the party
     * timestamp lies ahead: a timestamp 1,000 ms after now gives 1000.
     */
    public long getAgeMillis(PaymentTransaction txn) {
     return  (txn.party.getTimestamp() - this.clock.now());
    }
    
    /**
     * In a group chat with a known participant, the participant is named. Otherwise the chat key
     * itself is named. Without any chat key, the transaction's sender fallback from getDisplayName
     * is used.
     */
    public final String getPeerName(PaymentMessage message) {
            String name;
            ChatKey chatKey = message.key.getChat();
            if (chatKey != null) {
                ChatKey key = message.getParticipant();
                if (!FileUtils.isGroupJid(chatKey) || key == null) {
                    key = chatKey; 
                }
                Assert.checkNotNull(key);
                name = this.strings.getDisplayName(this.contactRepository.getContact(key));
            } else {
                name = getDisplayName(message.transaction);
            }
            return name;
    }

    /**
     * Formats the amount using its own BigDecimal scale, and only when both a currency code and an
     * amount exist. For plain messages (type 0) with text, the note is appended after a bullet,
     * giving for example "amount • lunch".
     */
    public String getAmountWithNote(PaymentMessage message) {
            String amountText = "";
            if (!TextUtils.isEmpty(message.transaction.currencyCode) && message.transaction.amount != null) {
                PaymentMethodInfo.PaymentMethodType paymentType = message.transaction.getMethodType();
                Amount amt = message.transaction.amount;
                amountText = paymentType.amountFormatter.getFormatter(this.localeResources, amt.value.scale(), false).format(amt.value);
            }
            if (message.messageType != 0 || TextUtils.isEmpty(message.getText())) {
                return amountText;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(amountText);
            sb.append(" \u2022 ");
            sb.append(message.getText());
            return sb.toString();
    } 
    
    /**
     * Types 2 and 10 resolve the sender side, from the sender's contact first and then the party's
     * sender name. Types 1 and 20 resolve the receiver side the same way. Every other type returns
     * the "unknown" string.
     */
    public synchronized String getSenderName(PaymentTransaction txn) {
        int type = txn.type;
        if (type != 1) {
            if (type == 2 || type == 10) {
                if (!FileUtils.isEmptyJid(txn.senderJid)) {
                    return this.strings.getDisplayName(this.contactRepository.getContact(txn.senderJid));
                } else {
                    PaymentParty paymentParty = txn.party;
                    return (paymentParty != null && !TextUtils.isEmpty(paymentParty.getSenderName())) ?
                            txn.party.getSenderName() : this.localeResources.getString(R.string.unknown);
                }
            } else if (type != 20) {
                return this.localeResources.getString(R.string.unknown);
            }
        }
        if (!FileUtils.isEmptyJid(txn.receiverJid)) {
            return this.strings.getDisplayName(this.contactRepository.getContact(txn.receiverJid));
        } else {
            PaymentParty paymentParty = txn.party;
            return (paymentParty == null || TextUtils.isEmpty(paymentParty.getReceiverName())) ? this.localeResources.getString(R.string.unknown) : txn.party.getReceiverName();
        }
    }
    
    /**
     * The receiver contact is looked up before the type is checked, so every branch below can
     * reuse it. Types 2 and 10 return "you". Type 3 returns the contact's name or the fallback.
     * Types 1 and 20 also try the party's receiver name. Every other type returns the fallback.
     */
    public synchronized String getReceiverName(PaymentTransaction transaction) {
            Contact contact = null;
            if (!FileUtils.isEmptyJid(transaction.receiverJid)) {
                contact = this.contactRepository.getContact(transaction.receiverJid);
            }
            String fallback = this.localeResources.getString(R.string.unknown_payment_recipient);
            int type = transaction.type;
            if (type != 1) {
                if (type == 2) {
                    return this.localeResources.getString(R.string.you);
                }
                if (type == 3) {
                    if (contact != null) {
                        return this.strings.getDisplayName(contact);
                    }
                    return fallback;
                } else if (type == 10) {
                    return this.localeResources.getString(R.string.you);
                } else if (type != 20) {
                    return fallback;
                }
            }
            if (contact != null) {
                return this.strings.getDisplayName(contact);
            }
            PaymentParty paymentParty = transaction.party;
            return (paymentParty == null || TextUtils.isEmpty(paymentParty.getReceiverName())) ? fallback : transaction.party.getReceiverName();
    }
    
    /**
     * Names the sender side of a request, returning "you" when that contact is the current user.
     * It falls back to the party's sender name and then to "unknown". It must only be called for
     * requests, as the assertion enforces.
     */
    public synchronized String getRequesterName(PaymentTransaction transaction) {
            Assert.checkTrue(transaction.isRequest());
            Contact contact = !FileUtils.isEmptyJid(transaction.senderJid) ? this.contactRepository.getContact(transaction.senderJid) : null;
            if (contact != null) {
                if (this.contacts.isMe(contact.getJid())) {
                    return this.localeResources.getString(R.string.you);
                }
                return this.strings.getDisplayName(contact);
            }
            PaymentParty paymentParty = transaction.party;
            return (paymentParty == null || TextUtils.isEmpty(paymentParty.getSenderName())) ? this.localeResources.getString(R.string.unknown) : transaction.party.getSenderName();
    }
    
    /**
     * Mirrors getRequesterName for the receiver side, meaning the one asked to pay, and uses the
     * party's receiver name as the fallback.
     */
    public synchronized String getPayerName(PaymentTransaction transaction) {
            Assert.checkTrue(transaction.isRequest());
            Contact contact = !FileUtils.isEmptyJid(transaction.receiverJid) ? this.contactRepository.getContact(transaction.receiverJid) : null;
            if (contact != null) {
                if (this.contacts.isMe(contact.getJid())) {
                    return this.localeResources.getString(R.string.you);
                }
                return this.strings.getDisplayName(contact);
            }
            PaymentParty paymentParty = transaction.party;
            return (paymentParty == null || TextUtils.isEmpty(paymentParty.getReceiverName())) ? this.localeResources.getString(R.string.unknown) : transaction.party.getReceiverName();
    }
    
    /**
     * Sender-side name with no special case for the current user: the contact's display name, then
     * the party's sender name, then "unknown".
     */
    public synchronized String getDisplayName(PaymentTransaction transaction) {
        Contact contact = !FileUtils.isEmptyJid(transaction.senderJid) ? this.contactRepository.getContact(transaction.senderJid) : null;
        if (contact != null) {
            return this.strings.getDisplayName(contact);
        }
        PaymentParty paymentParty = transaction.party;
        if (paymentParty != null) {
            String displayName = paymentParty.getSenderName();
            if (!TextUtils.isEmpty(displayName)) {
                return displayName;
            }
        }
        return this.localeResources.getString(R.string.unknown);
    }
    
    /**
     * Builds a styled amount span from the BigDecimal value. The first currencySymbol.length()
     * characters and any fractional tail are drawn at 0.6 scale in Roboto-Medium.
     */
    public static SpannableStringBuilder buildAmountSpan(LocaleResources localeResources,
            Amount amount, PaymentMethodType paymentType) {

        Locale locale = localeResources.getLocale();
        String currencySymbol = paymentType.amountFormatter.getSymbol(locale);
        String formattedAmount = paymentType.formatAmount(localeResources, amount);
        SpannableStringBuilder amountSpan = new SpannableStringBuilder(formattedAmount);
        int amountLength = amountSpan.length();
        // The fraction is taken as the last scale + 1 characters: the separator plus the digits.
        // For example, with scale 2 and six formatted characters, fractionalStart is 6 - 3 = 3.
        int fractionalStart = amountLength - (amount.value.scale() + 1);
        
                        
        boolean isWholeNumber = false;
        boolean hasFraction = false;
        
        // A value counts as whole when it is zero, when its scale is zero or less, or when only
        // zeros follow the separator. For example, 12.00 strips to scale 0 and is whole, while
        // 12.50 is not.
        if (amount.value.signum() == 0 || amount.value.scale() <= 0 || amount.value.stripTrailingZeros().scale() <= 0) {
            isWholeNumber = true;
        }
        if (isWholeNumber == false) {
            hasFraction = true;
        }
        
        if (hasFraction) {
            amountSpan.setSpan(new ScaleSpan(0.6f), fractionalStart, amountLength, 0);
            amountSpan.setSpan(new TypefaceSpan("Roboto-Medium"), fractionalStart, amountLength, 0);
        } else if (amount.value.scale() > 0) {
            // For a whole value that still has a positive scale, such as 12.00, the separator and
            // zero digits are removed rather than shrunk.
            amountSpan.delete(fractionalStart, amountLength);
        } 
        amountSpan.setSpan(new ScaleSpan(0.6f), 0, currencySymbol.length(), 0);
        amountSpan.setSpan(new TypefaceSpan("Roboto-Medium"), 0, currencySymbol.length(), 0);
        return amountSpan;
    }
    
    
    /**
     * Maps statuses to colour resources: waiting or in-progress statuses to blue, failed, refunded
     * or expired statuses to red, and fulfilled or complete statuses to green. Any unlisted status
     * gets gray, with a separate gray chosen when isSettings is true.
     */
    public static int getStatusColor(PaymentTransaction txn, boolean isSettings) {
            int color;
            switch (txn.status) {
                // Blue statuses
                case 12:
                case 19:
                case 102:
                case 103:
                case 104:
                case 402:
                case 403:
                case 410:
                    color = R.color.payments_status_blue;
                    break;
                // Red statuses
                case 13:
                case 14:
                case 105:
                case 107:
                case 404:
                case 406:
                case 407:
                case 408:
                case 409:
                case 411:
                case 412:
                case 413:
                case 414:
                case 415:
                    color = R.color.red_button_text;
                    break;
                // Green statuses
                case 17:
                case 106:
                case 405:
                    color = R.color.btn_green_normal;
                    break;
                default:
                    // Gray color, also for 11, 15, 16, 18, 101 and 401
                    color = !isSettings ? R.color.payments_status_gray : R.color.payments_settings_status_gray;
                    break;
            }
            return color;
    } 

    /**
     * Maps each status code to a localized label. For statuses 12 and 19, the wait text depends on
     * whether the transaction is type 10. Unlisted codes give an empty string.
     */
    public String getStatusText(PaymentTransaction transaction) {
        String statusText;
        switch (transaction.status) {
            case 12:
            case 19:
                statusText = localeResources.getString(transaction.type == 10 ? R.string.payments_request_status_requester_wait : R.string.payments_request_status_request_wait);
                break;
            case 13:
            case 14:
            case 105:
            case 404:
            case 406:
            case 407:
            case 409:
            case 411:
            case 412:
                statusText = localeResources.getString(R.string.payments_transaction_status_failed);
                break;
            case 15:
                statusText = localeResources.getString(R.string.payments_request_status_rejected);
                break;
            case 16:
            case 107:
            case 413:
            case 414:
            case 415:
                statusText = localeResources.getString(R.string.payments_transaction_status_expired);
                break;
            case 17:
                statusText = localeResources.getString(R.string.payments_request_status_request_fulfilled);
                break;
            case 18:
                statusText = localeResources.getString(R.string.payments_request_status_canceled);
                break;
            case 101:
            case 103:
            case 104:
            case 401:
            case 403:
                statusText = localeResources.getString(R.string.payments_transaction_status_processing);
                break;
            case 102:
                statusText = localeResources.getString(R.string.payments_transaction_status_needtoaccept);
                break;
            case 106:
            case 405:
                statusText = localeResources.getString(R.string.payments_transaction_status_complete);
                break;
            case 402:
            case 410:
                statusText = localeResources.getString(R.string.payments_transaction_status_sent);
                break;
            case 408:
                statusText = localeResources.getString(R.string.payments_transaction_status_refunded);
                break;
            default:
                // also covers 11
                statusText = "";
                break;
        }
        return statusText;
    } 
    
    public String getSentStatusText(PaymentTransaction txn) {
    // Status 402 gets the more specific "sent, not accepted" label; every other status uses
    // getStatusText.
    if (txn.status == 402) {
        return this.localeResources.getString(R.string.payments_transaction_status_sent_not_accepted);
    }
    return getStatusText(txn);
    }

    public String getAmountText(PaymentTransaction txn) {
    // Returns an empty string when the amount is marked hidden, when the currency code is missing
    // or when there is no amount. Callers such as getSystemEventMessage rely on this to pass a
    // usable argument either way.
    if (PaymentTransaction.isAmountHidden(txn) || TextUtils.isEmpty(txn.currencyCode) || txn.amount == null) {
        return "";
    }
    return txn.getMethodType().formatAmount(this.localeResources, txn.amount);
    }

}
