/*
 * Incoming web payload listing per-chat resume entries, in a final list that starts empty.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

import java.util.ArrayList;
import java.util.List;

public class ResumeQuery extends WebPayload {
    public final List<ResumeChatEntry> entries = new ArrayList<>();

    public ResumeQuery() {
        super(true);
    }
}
