package com.whatsapp.voipcalling;

import com.whatsapp.protocol.VoipStanzaChildNode;

/**
 * Stand-in for the native call library's entry points, which can't be had here: it keeps the
 * current call id and the web client's call stanzas it was handed; it takes an offer, and any other
 * stanza only for the call it keeps.
 */
public class Voip {
    public static volatile String currentCallId;
    public static final java.util.List<String> handled = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static String getCurrentCallId() {
        return currentCallId;
    }

    /**
     * Type 3 ends the call; 4 is an offer, 5 a rekey. Returns 0 when accepted, 1 for a call id
     * other than the one it keeps.
     */
    public static int nativeHandleWebClientMessage(String callId, String peer, int type, VoipStanzaChildNode node) {
        handled.add(type + " " + callId + " " + peer);
        if (type == 4) {
            currentCallId = callId;
        } else if (callId == null || !callId.equals(currentCallId)) {
            return 1;
        } else if (type == 3) {
            currentCallId = null;
        }
        return 0;
    }
}
