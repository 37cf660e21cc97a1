package app.web.payments;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.data.payments.Amount;
import app.data.payments.PaymentMethodInfo;
import app.data.payments.PaymentParty;
import app.data.payments.PaymentTransaction;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.store.payments.PaymentMethod;

/**
 * Stand-in for the payments service, which can't be had here: it lives in this process and answers
 * from the transactions, payment methods and support account it was given, in code or in the JSON
 * file that the system property {@code payments.data} names.
 */
public class PaymentsService {
    private static PaymentsService instance;

    public final Map<String, PaymentTransaction> transactions = new LinkedHashMap<>();
    public final List<PaymentMethod> methods = new ArrayList<>();
    public JidKey supportJid;
    public boolean reachable = true;

    public static synchronized PaymentsService getInstance() {
        if (instance == null) {
            instance = new PaymentsService();
            String data = System.getProperty("payments.data");
            if (data != null && !data.isEmpty()) {
                instance.load(new File(data));
            }
        }
        return instance;
    }

    public synchronized PaymentTransaction getTransaction(String id) throws IOException {
        if (!reachable) {
            throw new IOException("payments service unreachable");
        }
        PaymentTransaction txn = transactions.get(id);
        return txn != null ? copy(txn) : null;
    }

    public synchronized List<PaymentTransaction> getTransactions() throws IOException {
        if (!reachable) {
            throw new IOException("payments service unreachable");
        }
        List<PaymentTransaction> answer = new ArrayList<>();
        for (PaymentTransaction txn : transactions.values()) {
            answer.add(copy(txn));
        }
        return answer;
    }

    /** Cancels a pending request; the answer is the request as it now stands, or null if unknown. */
    public synchronized PaymentTransaction cancelRequest(String id) throws IOException {
        PaymentTransaction txn = getTransaction(id);
        if (txn != null && txn.status == 12) {
            PaymentTransaction held = transactions.get(id);
            held.status = 18;
            held.updatedTime = System.currentTimeMillis();
        }
        return getTransaction(id);
    }

    public void load(File file) {
        try (JsonParser parser = new JsonFactory().createParser(file)) {
            parser.nextToken();
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String name = parser.getCurrentName();
                parser.nextToken();
                if (name.equals("support")) {
                    supportJid = JidKey.parse(parser.getText());
                    continue;
                }
                while (parser.nextToken() == JsonToken.START_OBJECT) {
                    Map<String, String> fields = new HashMap<>();
                    while (parser.nextToken() == JsonToken.FIELD_NAME) {
                        String field = parser.getCurrentName();
                        parser.nextToken();
                        fields.put(field, parser.getText());
                    }
                    if (name.equals("methods")) {
                        methods.add(new PaymentMethod(fields.get("credentialId"), fields.get("name"), fields.get("account")));
                    } else {
                        PaymentTransaction txn = transaction(fields);
                        transactions.put(txn.transactionId, txn);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("payments data " + file, e);
        }
    }

    private static PaymentTransaction copy(PaymentTransaction t) {
        PaymentTransaction txn = new PaymentTransaction();
        txn.key = t.key;
        txn.transactionId = t.transactionId;
        txn.referenceId = t.referenceId;
        txn.type = t.type;
        txn.status = t.status;
        txn.amount = t.amount;
        txn.currencyCode = t.currencyCode;
        txn.methodType = t.methodType;
        txn.senderJid = t.senderJid;
        txn.receiverJid = t.receiverJid;
        txn.party = t.party;
        txn.credentialId = t.credentialId;
        txn.errorCode = t.errorCode;
        txn.note = t.note;
        txn.createdTime = t.createdTime;
        txn.updatedTime = t.updatedTime;
        return txn;
    }

    private static PaymentTransaction transaction(Map<String, String> f) {
        PaymentTransaction txn = new PaymentTransaction();
        txn.key = new PaymentMessage.Key(JidKey.parse(f.get("chat")), Boolean.parseBoolean(f.get("fromMe")), f.get("messageId"));
        txn.transactionId = f.get("id");
        txn.referenceId = f.get("reference");
        txn.type = Integer.parseInt(f.get("type"));
        txn.status = Integer.parseInt(f.get("status"));
        if (f.containsKey("amount")) {
            txn.amount = new Amount(new BigDecimal(f.get("amount")));
        }
        txn.currencyCode = f.get("currency");
        if (f.containsKey("method")) {
            txn.methodType = new PaymentMethodInfo.PaymentMethodType(f.get("method"), f.get("currency"));
        }
        txn.senderJid = f.containsKey("sender") ? JidKey.parse(f.get("sender")) : null;
        txn.receiverJid = f.containsKey("receiver") ? JidKey.parse(f.get("receiver")) : null;
        if (f.containsKey("senderName") || f.containsKey("receiverName")) {
            txn.party = new PaymentParty();
            txn.party.senderName = f.get("senderName");
            txn.party.receiverName = f.get("receiverName");
        }
        txn.credentialId = f.get("credentialId");
        txn.errorCode = f.get("errorCode");
        txn.note = f.get("note");
        txn.createdTime = f.containsKey("created") ? Long.parseLong(f.get("created")) : 0;
        txn.updatedTime = f.containsKey("updated") ? Long.parseLong(f.get("updated")) : 0;
        return txn;
    }
}
