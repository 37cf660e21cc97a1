package app.web.core;

public class TimeProvider {
}
