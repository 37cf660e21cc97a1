/*
 * A shared factory for loaders. For any contact, a loader shows the default contact avatar and
 * sets the contact's display name as the view's content description.
 */
package app.web.photos.contact;

import android.app.Activity;
import android.widget.ImageView;

import com.talritro.R;

import app.web.store.Contact;
import app.web.text.StringResolver;

/** Contacts' pictures; a contact with none shows the default avatar. */
public class ContactPhotos {
    public static class Loader {
        public void bind(Contact contact, ImageView view, boolean round) {
            view.setImageResource(R.drawable.avatar_contact);
            view.setContentDescription(StringResolver.getInstance().getDisplayName(contact));
        }
    }

    private static final ContactPhotos instance = new ContactPhotos();

    public static ContactPhotos getInstance() {
        return instance;
    }

    /**
     * Each call returns a new loader, and the activity is not kept.
     */
    public Loader createLoader(Activity activity) {
        return new Loader();
    }
}
