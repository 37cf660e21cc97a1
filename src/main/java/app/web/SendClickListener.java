/*
 * Tapping send hands off to the text status composer, which sends the status it currently holds.
 */
package app.web;

import android.view.View;

import com.talritro.TextStatusComposerActivity;

public class SendClickListener implements View.OnClickListener {
    private final TextStatusComposerActivity activity;

    public SendClickListener(TextStatusComposerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendStatus();
    }
}
