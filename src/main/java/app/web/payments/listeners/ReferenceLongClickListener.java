/*
 * On long press, copies the reference to the clipboard as plain text, using the reference as the
 * clip's label as well. It then shows a short confirmation toast.
 */
package app.web.payments.listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.talritro.R;

import app.web.GlobalUi;

/** Copies a transaction's reference id. */
public class ReferenceLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final String reference;

    public ReferenceLongClickListener(Activity activity, String reference) {
        this.activity = activity;
        this.reference = reference;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(reference, reference));
        GlobalUi.getInstance().showToast(R.string.payment_id_copied, 0);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
