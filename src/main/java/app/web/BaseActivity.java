/*
 * A base activity that gives subclasses shared singletons, toast messages, dialog fragments, one
 * tracked progress dialog and two action-bar wrappers.
 */
package app.web;

import android.app.DialogFragment;
import android.app.ProgressDialog;

import app.core.config.AppPreferences;
import app.web.core.CoreServices;
import app.web.core.locale.LocaleResources;
import support.ui.app.TitleBar;

public class BaseActivity extends c.a.a.m {
    public final GlobalUi globalUi = GlobalUi.getInstance();
    public final LocaleResources locale = LocaleResources.getInstance();
    /**
     * locale, localeResources and strings all refer to the same LocaleResources instance.
     */
    public final LocaleResources localeResources = locale;
    public final LocaleResources strings = locale;
    public final AppServices appServices = AppServices.getInstance();
    public final MediaServices mediaServices = MediaServices.getInstance();
    public final SystemServices systemServices = SystemServices.getInstance();
    public final CoreServices appEnvironment = CoreServices.getInstance();
    public final ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
    public final AppPreferences accountInfo = AppPreferences.getInstance();
    private ProgressDialog progress;

    public void showDialogFragment(DialogFragment fragment) {
        fragment.show(getFragmentManager(), null);
    }

    public void showMessage(CharSequence message) {
        globalUi.showToast(message, 1);
    }

    public void showProgress(int message) {
        // Dismisses any dialog already shown first, so at most one progress dialog is tracked and
        // none is left without a reference.
        hideProgress();
        // The message is a string resource id, and the dialog is indeterminate.
        progress = ProgressDialog.show(this, null, getString(message), true);
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public c.a.a.a x() {
        // Returns null when the activity has no action bar.
        return getActionBar() == null ? null : new c.a.a.a(getActionBar());
    }

    public TitleBar getTitleBar() {
        // Unlike x, this wraps the action bar even when it is null.
        return new TitleBar(getActionBar());
    }
}
