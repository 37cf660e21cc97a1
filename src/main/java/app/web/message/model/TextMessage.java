/*
 * A text message to a chat, with an optional link preview, quoted message and mentions. Those are
 * fixed at construction, while the id, status and text data are set afterwards.
 */
package app.web.message.model;

import com.talritro.TextData;

import java.util.List;

import app.web.WebPageInfo;

public class TextMessage {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_SERVER_ACK = 1;

    public final String chatJid;
    public final String text;
    public final long timestamp;
    public final WebPageInfo webPageInfo;
    public final TextMessage quoted;
    public final List<String> mentions;
    public String id;
    /**
     * Starts as pending. STATUS_SERVER_ACK is the only other status defined here.
     */
    public int status = STATUS_PENDING;
    public TextData textData;

    public TextMessage(String chatJid, String text, long timestamp, WebPageInfo webPageInfo, TextMessage quoted, List<String> mentions) {
        this.chatJid = chatJid;
        this.text = text;
        this.timestamp = timestamp;
        this.webPageInfo = webPageInfo;
        this.quoted = quoted;
        this.mentions = mentions;
    }

    public void setTextData(TextData textData) {
        this.textData = textData;
    }
}
