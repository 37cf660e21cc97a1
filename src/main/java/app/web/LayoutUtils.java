package app.web;

public class LayoutUtils {
}
