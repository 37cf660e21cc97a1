/*
 * Message that adds media data, mime type, URL and a media state starting at NONE.
 */
package app.web.protocol.message;

import app.web.MediaData;
import app.web.protocol.PaymentMessage;

public class MediaMessage extends PaymentMessage {
    public MediaData mediaData;
    public MediaState mediaState = MediaState.NONE;
    public String mimeType;
    public String url;

    public MediaMessage(Key key) {
        super(key);
    }
}
