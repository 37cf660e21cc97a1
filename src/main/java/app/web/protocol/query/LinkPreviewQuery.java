/*
 * Incoming web payload carrying the text to build a link preview from.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class LinkPreviewQuery extends WebPayload {
    public String text;

    public LinkPreviewQuery() {
        super(true);
    }
}
