/*
 * Reads the current token of the Jackson parser it shares with GarvoriaJsonParser, so one instance
 * serves every position. asString wraps IOException in IllegalStateException and needs no throws
 * clause; the numeric and boolean reads pass IOException on.
 */
package garvoria.core.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * The value under the reader's current token, read on demand.
 */
public class GarvoriaValue {
    private final JsonParser json;

    GarvoriaValue(JsonParser json) {
        this.json = json;
    }

    public boolean isNull() {
        // True only when the current token is a JSON null literal.
        return json.currentToken() == JsonToken.VALUE_NULL;
    }

    public String asString() {
        try {
            return json.getValueAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int asInt() throws IOException {
        return json.getIntValue();
    }

    public long asLong() throws IOException {
        return json.getLongValue();
    }

    public float asFloat() throws IOException {
        return json.getFloatValue();
    }

    public boolean asBoolean() throws IOException {
        return json.getBooleanValue();
    }
}
