/*
 * Refreshes the add-contact screen's contact status whenever the event bus reports a connection
 * change, whether it connected or disconnected.
 */
package app.web;

import com.talritro.AddContactActivity;

public class AddContactEventListener implements EventBus.Listener {
    private final AddContactActivity activity;

    public AddContactEventListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        AddContactActivity.refreshContactStatus(activity);
    }
}
