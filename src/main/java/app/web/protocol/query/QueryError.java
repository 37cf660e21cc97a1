/*
 * Builds an outgoing base payload that holds an error code and leaves other fields unset.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class QueryError {
    public static WebPayload create(int code) {
        WebPayload payload = new WebPayload(false);
        payload.code = code;
        return payload;
    }
}
