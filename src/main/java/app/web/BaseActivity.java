package app.web;

import android.app.DialogFragment;

import app.core.config.AppPreferences;
import app.web.core.locale.LocaleResources;
import support.ui.app.TitleBar;

public class BaseActivity extends c.a.a.m {
    public final GlobalUi globalUi = GlobalUi.getInstance();
    public final LocaleResources locale = LocaleResources.getInstance();
    public final LocaleResources strings = locale;
    public final AppServices appServices = AppServices.getInstance();
    public final MediaServices mediaServices = MediaServices.getInstance();
    public final SystemServices systemServices = SystemServices.getInstance();
    public final AppPreferences accountInfo = AppPreferences.getInstance();

    public void showDialogFragment(DialogFragment fragment) {
        fragment.show(getFragmentManager(), null);
    }

    public void showMessage(CharSequence message) {
        globalUi.showToast(message, 1);
    }

    public c.a.a.a x() {
        return getActionBar() == null ? null : new c.a.a.a(getActionBar());
    }

    public TitleBar getTitleBar() {
        return new TitleBar(getActionBar());
    }
}
