/*
 * Outgoing web payload that carries the given result code in the base field.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class MediaQueryResult extends WebPayload {
    public MediaQueryResult(int code) {
        super(false);
        this.code = code;
    }
}
