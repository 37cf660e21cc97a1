/*
 * Drives the text status composer in Robolectric against a local HTTP server that serves one page
 * with Open Graph and description tags. The tests cover link preview loading and clearing, colour
 * and font cycling, the length cap, dropping of stale previews, and sending. Each test first
 * clears the StatusSender message list and the ChatServer received list, since both are singletons
 * whose contents would otherwise carry over between tests. The server is bound to a free loopback
 * port before each test and stopped after it.
 */
package com.talritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.web.StatusSender;
import app.web.WebPageInfo;
import app.web.data.PrivacySettings;
import app.web.message.model.TextMessage;
import app.web.status.text.style.TextStatusStyles;
import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class TextStatusComposerActivityTest {
    private HttpServer server;
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        StatusSender.getInstance().messageStore.messages.clear();
        ChatServer.getInstance().received.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            // The page has both a title tag and an og:title with an escaped ampersand. The first
            // test expects "Local & page", so the preview uses the decoded og:title rather than
            // the title tag.
            byte[] body = ("<html><head><title>Fallback</title><meta property=\"og:title\" content=\"Local &amp; page\">"
                    + "<meta name=\"description\" content=\"Served here\"></head></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static TextStatusComposerActivity start(Intent intent) {
        return Robolectric.buildActivity(TextStatusComposerActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 250 times at 20 ms each, about five seconds, running pending main-looper tasks
     * every round so that a preview loaded off the main thread can reach the views. The final
     * assert fails if the wanted visibility never arrives.
     */
    private static void waitFor(TextStatusComposerActivity activity, int visibility) throws InterruptedException {
        for (int i = 0; i < 250 && activity.webPagePreviewContainer.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, activity.webPagePreviewContainer.getVisibility());
    }

    @Test
    public void composesAndSendsTextStatus() throws Exception {
        String shared = "Look at " + pageUrl;
        TextStatusComposerActivity activity = start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, shared));
        // Shared text is put in the entry with one trailing space added, and the URL inside it
        // leads to a preview.
        assertEquals(shared + " ", activity.entry.getText().toString());
        assertTrue(activity.sendButton.isEnabled());
        waitFor(activity, View.VISIBLE);
        assertEquals("Local & page", ((TextView) activity.linkPreviewView.findViewById(R.id.title)).getText().toString());
        assertEquals("Served here", ((TextView) activity.linkPreviewView.findViewById(R.id.description)).getText().toString());

        // Replacing the text with text that has no URL must hide the preview and clear its info.
        activity.entry.setText("Morning all");
        waitFor(activity, View.GONE);
        assertNull(activity.linkPreviewInfo);
        // One click each moves the background colour and the font to index 1 of their arrays,
        // which the sent message is checked against below.
        activity.findViewById(R.id.color_picker_btn).performClick();
        activity.fontPickerButton.performClick();
        activity.entry.setSelection(activity.entry.length());
        activity.emojiPickerButton.performClick();
        // The emoji grid is the last child of the main layout. Clicking its first cell inserts
        // that emoji at the cursor, which was moved to the end first, giving the text checked
        // below.
        ViewGroup main = activity.findViewById(R.id.main);
        ((GridView) main.getChildAt(main.getChildCount() - 1)).performItemClick(null, 0, 0);
        // Back with the emoji popup open only closes the popup and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.emojiPopup.isShowing());
        assertFalse(activity.isFinishing());

        // The first status needs confirmation, so the click only shows a dialog. After its
        // positive button is pressed, the flag is saved, one message is stored and received by the
        // chat server, and the screen finishes.
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StatusSender.getInstance().messageStore.messages.isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacySettings.getInstance().isFirstStatusConfirmed());
        assertEquals(1, StatusSender.getInstance().messageStore.messages.size());
        TextMessage message = StatusSender.getInstance().messageStore.messages.get(0);
        assertEquals("Morning all\uD83D\uDE00", message.text);
        assertEquals(TextStatusStyles.BACKGROUND_COLORS[1], message.textData.backgroundColor);
        assertEquals(0xFFFFFFFF, message.textData.textColor);
        assertEquals(TextStatusStyles.FONT_STYLES[1], message.textData.fontStyle);
        assertEquals(1, ChatServer.getInstance().received.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coloursAndFontsWrapBothWays() {
        TextStatusComposerActivity activity = start(new Intent());
        int[] colors = TextStatusStyles.BACKGROUND_COLORS;
        assertEquals(colors[0], activity.backgroundColor);
        View colorButton = activity.findViewById(R.id.color_picker_btn);
        // A long click steps backwards, so from index 0 it wraps to the last colour, and a click
        // then wraps forward to index 0. Fonts behave the same way.
        colorButton.performLongClick();
        assertEquals(colors[colors.length - 1], activity.backgroundColor);
        colorButton.performClick();
        assertEquals(colors[0], activity.backgroundColor);

        int[] fonts = TextStatusStyles.FONT_STYLES;
        activity.fontPickerButton.performLongClick();
        assertEquals(fonts[fonts.length - 1], activity.fontStyle);
        activity.fontPickerButton.performClick();
        assertEquals(fonts[0], activity.fontStyle);
    }

    @Test
    public void textPastTheLimitIsCutWithMessage() {
        TextStatusComposerActivity activity = start(new Intent());
        // A leading newline plus 700 letters makes 701 characters. The entry keeps 651 of them,
        // and a toast states the 700 limit.
        StringBuilder text = new StringBuilder("\n");
        for (int i = 0; i < 700; i++) {
            text.append('a');
        }
        activity.entry.setText(text);
        assertEquals(651, activity.entry.getText().length());
        assertEquals("A status can have at most 700 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stalePreviewIsDropped() {
        TextStatusComposerActivity activity = start(new Intent());
        activity.previewUrl = "http://127.0.0.1/new";
        WebPageInfo stale = new WebPageInfo("http://127.0.0.1/old");
        stale.title = "Old page";
        activity.onLinkPreviewLoaded(stale);
        assertNull(activity.linkPreviewInfo);
        assertEquals(View.GONE, activity.webPagePreviewContainer.getVisibility());
    }

    @Test
    public void whitespaceOnlyIsRefusedAndConfirmedStatusSendsAtOnce() {
        // With the confirmation already saved, whitespace-only text disables the send button, and
        // a direct sendStatus call is refused with a toast. Non-blank text is then sent at once
        // with no dialog.
        PrivacySettings.getInstance().setFirstStatusConfirmed();
        TextStatusComposerActivity activity = start(new Intent());
        activity.entry.setText("   ");
        assertFalse(activity.sendButton.isEnabled());
        activity.sendStatus();
        assertEquals("Cannot send an empty status", ShadowToast.getTextOfLatestToast());
        assertTrue(StatusSender.getInstance().messageStore.messages.isEmpty());

        activity.entry.setText("Hi");
        activity.sendButton.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, StatusSender.getInstance().messageStore.messages.size());
    }
}
