package app.web.core.locale;

public class LocaleResources {
}
