package app.web.session.stanza.outgoing;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;

import java.util.List;

/**
 * A stanza the phone sends the web client: an ack, a status code, a payload, a list, an init or
 * terminate result.
 */
public class WebResponse {
    public final String kind;
    public final String id;
    public int code;
    public int type;
    public JidKey jid;
    public String ref;
    public String text;
    public String extra;
    public WebPayload payload;
    public List<?> list;

    public WebResponse(String kind, String id) {
        this.kind = kind;
        this.id = id;
    }

    @Override
    public String toString() {
        return kind + " id=" + id + " code=" + code + " type=" + type + (ref != null ? " ref=" + ref : "")
                + (text != null ? " text=" + text : "") + (list != null ? " items=" + list.size() : "");
    }
}
