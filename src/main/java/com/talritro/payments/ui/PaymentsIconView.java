package com.talritro.payments.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The round status badge of a payment, showing the payment method's label. */
public class PaymentsIconView extends TextView {
    public PaymentsIconView(Context context) {
        super(context);
    }

    public PaymentsIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
