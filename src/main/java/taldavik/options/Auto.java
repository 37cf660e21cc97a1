package taldavik.options;

import app.web.BaseActivity;

/**
 * The base screen of the auto-reply rule form.
 */
public class Auto extends BaseActivity {
}
