package app.data.payments;

import android.text.TextUtils;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;

/**
 * One payment or payment request. Types: 1 sent, 2 received, 3 between other people, 10 a request
 * to me, 20 my request. Statuses: 11-19 requests, 101-107 the receiving side, 401-415 the sending side.
 */
public class PaymentTransaction {
    public PaymentMessage.Key key;
    public String transactionId;
    public String referenceId;
    public int type;
    public int status;
    public Amount amount;
    public String currencyCode;
    public PaymentMethodInfo.PaymentMethodType methodType;
    public JidKey senderJid;
    public JidKey receiverJid;
    public PaymentParty party;
    public String credentialId;
    public String errorCode;
    public String note;
    public long createdTime;
    public long updatedTime;

    public PaymentMethodInfo.PaymentMethodType getMethodType() {
        return methodType != null ? methodType : PaymentMethodInfo.PaymentMethodType.NONE;
    }

    public boolean isRequest() {
        return type == 10 || type == 20;
    }

    public boolean isPendingRequest() {
        return isRequest() && status == 12;
    }

    public boolean canBeCanceled() {
        return type == 20 && status == 12;
    }

    public boolean isRefundPending() {
        return status == 404 || status == 411;
    }

    public boolean isInFinalState() {
        switch (status) {
            case 11:
            case 12:
            case 19:
            case 101:
            case 102:
            case 103:
            case 104:
            case 401:
            case 402:
            case 403:
            case 404:
            case 410:
            case 411:
                return false;
            default:
                return true;
        }
    }

    /** A request shows the receiving method only once it is paid. */
    public boolean isPaymentMethodHidden() {
        return isRequest() && status != 17;
    }

    /** A payment between other people does not show its amount. */
    public static boolean isAmountHidden(PaymentTransaction txn) {
        return txn.type == 3;
    }

    public static boolean isValidReference(String reference) {
        return !TextUtils.isEmpty(reference);
    }
}
