package app.web.protocol.query;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

import com.whatsapp.protocol.VoipStanzaChildNode;

/**
 * A call stanza the web client relays through the phone: an offer or a rekey for a peer.
 */
public class VoipRelayRequest extends IncomingStanza {
    public JidKey replyJid;
    public JidKey peer;
    public String callId;
    public VoipStanzaChildNode node;
    public boolean video;

    public VoipRelayRequest(JidKey jid, String id) {
        super(jid, id);
        replyJid = jid;
    }
}
