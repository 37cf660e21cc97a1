/*
 * fetch loads the page on the given task queue and then posts the result to the dispatcher's
 * handler, always with done set to true. load reads roughly MAX_BYTES of the body as UTF-8, and
 * parse pulls out the fields with regular expressions. Any IOException makes load return null, so
 * the callback can receive a null preview.
 */
package app.web;

import android.text.Html;

import app.web.preview.VideoPreview;
import app.web.util.TaskQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a page and reads its preview (title, description, canonical URL, video) from its meta
 * tags, off the calling thread; the callback runs on the main thread, done once at the end.
 */
public class LinkPreviewFetcher {
    /**
     * 256 KiB, or 262144 bytes; tags after the cut are never seen.
     */
    public static final int MAX_BYTES = 256 * 1024;

    public interface Callback {
        void onPreview(LinkPreview preview, boolean done);
    }

    public static void fetch(MainThreadDispatcher dispatcher, TaskQueue executor, String url, Callback callback) {
        executor.execute(() -> {
            LinkPreview preview = load(url);
            dispatcher.handler.post(() -> callback.onPreview(preview, true));
        });
    }

    public static LinkPreview load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10000 ms; a slower connect or read throws and ends in a null
            // preview.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // The size check comes before each read, so the body can exceed the cap by up to
                // one buffer less one byte. A read that returns -1 at end of stream ends the loop.
                while (out.size() < MAX_BYTES && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return parse(out.toString(StandardCharsets.UTF_8.name()), url);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static LinkPreview parse(String html, String url) {
        LinkPreview preview = new LinkPreview();
        preview.title = meta(html, "og:title");
        if (preview.title == null) {
            Matcher matcher = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(html);
            // Without og:title, the first title element is used, trimmed and with entities
            // decoded. If there is neither, title stays null and isValid is false.
            preview.title = matcher.find() ? Html.fromHtml(matcher.group(1).trim()).toString() : null;
        }
        preview.description = meta(html, "og:description");
        String canonical = meta(html, "og:url");
        // Falls back to the requested URL when the page names none.
        preview.canonicalUrl = canonical != null ? canonical : url;
        String video = meta(html, "og:video");
        preview.video = video != null ? new VideoPreview(video) : null;
        return preview;
    }

    private static String meta(String html, String property) {
        // Finds the first meta tag whose double-quoted property or name equals the key and comes
        // before a double-quoted content attribute. Pattern.quote keeps the key literal.
        Matcher matcher = Pattern.compile("<meta[^>]+(?:property|name)=\"" + Pattern.quote(property)
                + "\"[^>]+content=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        return matcher.find() ? Html.fromHtml(matcher.group(1)).toString() : null;
    }
}
