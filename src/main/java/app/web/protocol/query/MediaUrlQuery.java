/*
 * Incoming web payload carrying text for a media URL request.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class MediaUrlQuery extends WebPayload {
    public String text;

    public MediaUrlQuery() {
        super(true);
    }
}
