package app.web.util;

public class Assert {
}
