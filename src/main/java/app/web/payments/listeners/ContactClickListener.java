/*
 * Click handler that opens the conversation screen for the contact's jid. The jid is read from the
 * contact at click time, not when the listener is built.
 */
package app.web.payments.listeners;

import android.app.Activity;
import android.view.View;

import com.talritro.Conversation;

import app.web.store.Contact;

/** Opens the chat with the other person of a transaction. */
public class ContactClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Contact contact;

    public ContactClickListener(Activity activity, Contact contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(Conversation.createIntent(activity, contact.getJid()));
    }
}
