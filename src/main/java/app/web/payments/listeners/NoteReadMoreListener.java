/*
 * On click, expands the note view to unlimited lines with no ellipsis. It then clears the note
 * view's own click listener, so further taps on it do nothing.
 */
package app.web.payments.listeners;

import android.app.Activity;
import android.view.View;

import com.talritro.ReadMoreTextView;

/** Shows a collapsed note in full. */
public class NoteReadMoreListener implements View.OnClickListener {
    public final Activity activity;
    public final ReadMoreTextView view;

    public NoteReadMoreListener(Activity activity, ReadMoreTextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setMaxLines(Integer.MAX_VALUE);
        view.setEllipsize(null);
        view.setOnClickListener(null);
    }
}
