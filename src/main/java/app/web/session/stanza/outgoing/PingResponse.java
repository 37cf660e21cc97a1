package app.web.session.stanza.outgoing;

/**
 * The answer to the web client's ping: whether the ref it pinged with is this session's.
 */
public class PingResponse {
    public final String id;
    public final String ref;
    public final boolean sameRef;

    public PingResponse(String id, String ref, boolean sameRef) {
        this.id = id;
        this.ref = ref;
        this.sameRef = sameRef;
    }

    @Override
    public String toString() {
        return "ping id=" + id + " ref=" + ref + " same=" + sameRef;
    }
}
