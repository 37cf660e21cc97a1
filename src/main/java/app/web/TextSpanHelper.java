package app.web;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritro.ReadMoreTextView;

import app.web.core.CoreServices;
import app.web.protocol.PaymentMessage;

/** Shows a message's text collapsed to a few lines; a tap on it goes to the read-more listener. */
public class TextSpanHelper {
    public static final int COLLAPSED_LINES = 5;

    public TextSpanHelper(CoreServices appEnvironment, GlobalUi globalUi) {
    }

    public void apply(SpannableStringBuilder text, ReadMoreTextView view, PaymentMessage.Key key, View.OnClickListener readMore) {
        view.setText(text, TextView.BufferType.SPANNABLE);
        view.setMaxLines(COLLAPSED_LINES);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setOnClickListener(readMore);
    }
}
