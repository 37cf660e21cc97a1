package app.web;

import android.app.ProgressDialog;

import app.web.core.CoreServices;
import app.web.core.locale.LocaleResources;

public class BaseActivity extends c.a.a.m {
    public final LocaleResources localeResources = LocaleResources.getInstance();
    public final CoreServices appEnvironment = CoreServices.getInstance();
    public final GlobalUi globalUi = GlobalUi.getInstance();
    public final ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
    private ProgressDialog progress;

    public void showProgress(int message) {
        hideProgress();
        progress = ProgressDialog.show(this, null, getString(message), true);
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
