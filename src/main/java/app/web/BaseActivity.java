package app.web;

import app.web.core.locale.LocaleResources;
import support.ui.app.TitleBar;

public class BaseActivity extends c.a.a.m {
    public final LocaleResources strings = LocaleResources.getInstance();

    public TitleBar getTitleBar() {
        return new TitleBar(getActionBar());
    }
}
