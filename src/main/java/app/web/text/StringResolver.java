package app.web.text;

public class StringResolver {
}
