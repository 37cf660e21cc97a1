package app.web.util;

public class DayDiff {
}
