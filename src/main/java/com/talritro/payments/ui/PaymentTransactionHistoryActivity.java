/*
 * Reads the extra once, and that value picks both the title and which transactions to show. It
 * then builds a vertical list of text rows inside a ScrollView, with no adapter, so every matching
 * stored transaction becomes a view at once.
 */
package com.talritro.payments.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talritro.R;

import app.data.payments.PaymentTransaction;
import app.web.BaseActivity;
import app.web.payments.PaymentsComponent;
import app.web.store.PaymentTransactionStore;
import payments.text.PaymentTextFormatter;

/** The stored payments, or the stored requests with extra_show_requests, one line each. */
public class PaymentTransactionHistoryActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean requests = getIntent().getBooleanExtra("extra_show_requests", false);
        setTitle(requests ? R.string.payment_requests_history : R.string.payments_history);
        PaymentsComponent.getInstance();
        PaymentTextFormatter formatter = PaymentTextFormatter.getInstance();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (PaymentTransaction txn : PaymentTransactionStore.getInstance().getTransactions()) {
            // With the extra false only non-requests are shown, and with it true only requests, so
            // no transaction appears in both views.
            if (txn.isRequest() == requests) {
                TextView row = new TextView(this);
                // Each row shows the sender, amount and status text, separated by two spaces.
                row.setText(formatter.getSenderName(txn) + "  " + formatter.getAmountText(txn) + "  " + formatter.getStatusText(txn));
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
