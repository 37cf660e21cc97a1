package app.web.jidutils;

public class FileUtils {
}
