package app.web.i18n.format;

public class DateFormatter {
}
