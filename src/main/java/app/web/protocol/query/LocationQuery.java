/*
 * Incoming web payload holding a location action name and one flag.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class LocationQuery extends WebPayload {
    public String action;
    public boolean flag;

    public LocationQuery() {
        super(true);
    }
}
