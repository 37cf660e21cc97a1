package com.whatsapp.protocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A child node of a call stanza: its tag and attributes.
 */
public class VoipStanzaChildNode {
    public final String tag;
    public final Map<String, String> attributes = new LinkedHashMap<>();

    public VoipStanzaChildNode(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
