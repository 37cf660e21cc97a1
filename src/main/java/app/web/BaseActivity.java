package app.web;

import com.talritro.App;

import app.core.config.AppPreferences;

public class BaseActivity extends c.a.a.m {
    public final AppPreferences accountInfo = new AppPreferences(App.getInstance());

    public c.a.a.a x() {
        return getActionBar() == null ? null : new c.a.a.a(getActionBar());
    }
}
