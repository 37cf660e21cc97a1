/*
 * Builds a link preview by downloading the start of a page and picking its title, description and
 * canonical URL out of the HTML with regular expressions. fetch runs load on a background thread
 * and posts the result to the caller's handler. load itself blocks on the network. A failed
 * download still yields a WebPageInfo that holds the URL.
 */
package app.web.link;

import android.os.Handler;
import android.text.Html;

import com.whatsapp.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.web.WebPageInfo;

/**
 * Fetches the page a link points at and reads its title and description.
 */
public class LinkInfoFetcher {
    private static final LinkInfoFetcher instance = new LinkInfoFetcher();
    /**
     * Reading stops once the text reaches this many characters, so usually only the page head is
     * parsed. The last read can pass the limit by up to 4095 characters.
     */
    private static final int MAX_CHARS = 64 * 1024;
    /**
     * DOTALL lets a title span lines, and the lazy group stops at the first closing tag.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Matches whole meta and link tags. ATTRIBUTE then picks apart the attributes inside each one.
     */
    private static final Pattern TAG = Pattern.compile("<(meta|link)\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Only quoted attribute values match, so unquoted ones are never seen.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    /**
     * There is one worker thread, so fetches run one after another in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static LinkInfoFetcher getInstance() {
        return instance;
    }

    public void fetch(String url, Handler handler, Consumer<WebPageInfo> callback) {
        executor.execute(() -> {
            WebPageInfo info = load(url);
            // The callback runs on the handler's thread, not on the worker.
            handler.post(() -> callback.accept(info));
        });
    }

    public WebPageInfo load(String url) {
        WebPageInfo info = new WebPageInfo(url);
        try {
            String page = read(url.contains("://") ? url : "http://" + url);
            Matcher title = TITLE.matcher(page);
            if (title.find()) {
                // Entities and markup inside the title become plain text.
                info.title = text(title.group(1));
            }
            Matcher tag = TAG.matcher(page);
            while (tag.find()) {
                String name = null;
                String value = null;
                Matcher attribute = ATTRIBUTE.matcher(tag.group());
                while (attribute.find()) {
                    String key = attribute.group(1).toLowerCase();
                    String quoted = attribute.group(2);
                    // Strips the enclosing quote characters. The pattern guarantees at least two
                    // characters.
                    quoted = quoted.substring(1, quoted.length() - 1);
                    // If a tag has several name-like or value-like attributes, the last of each
                    // wins.
                    if (key.equals("property") || key.equals("name") || key.equals("rel")) {
                        name = quoted.toLowerCase();
                    } else if (key.equals("content") || key.equals("href")) {
                        value = text(quoted);
                    }
                }
                // Tags lacking a name or a value, such as a charset-only meta, are skipped.
                if (name == null || value == null) {
                    continue;
                }
                // og:title overrides the title tag's text. og:description always wins, while a
                // plain description is used only if no description has been set yet.
                if (name.equals("og:title")) {
                    info.title = value;
                } else if (name.equals("og:description") || (name.equals("description") && info.description == null)) {
                    info.description = value;
                } else if (name.equals("canonical") || name.equals("og:url")) {
                    info.canonicalUrl = value;
                }
            }
        } catch (IOException e) {
            // The only IOException comes from read, before any parsing, so the returned info then
            // holds just the URL.
            Log.w("linkinfo/fetch failed " + url, e);
        }
        return info;
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // The body is decoded as UTF-8 whatever charset the server declares.
        try (InputStream in = connection.getInputStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder page = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            // The limit is checked before each read, so the text can end mid-tag. The patterns
            // then simply miss what was cut off.
            while (page.length() < MAX_CHARS && (n = reader.read(buffer)) != -1) {
                page.append(buffer, 0, n);
            }
            return page.toString();
        } finally {
            // Disconnects even when reading fails.
            connection.disconnect();
        }
    }

    private static String text(String html) {
        // Legacy mode decodes entities such as &amp; and drops tags. trim removes the surrounding
        // whitespace.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
