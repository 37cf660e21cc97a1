/*
 * Wraps one Jackson JsonParser built from a payload string and narrows its tokens to six
 * GarvoriaToken kinds, folding every scalar into VALUE. The shared GarvoriaValue reads wherever
 * the parser stands now. Callers therefore advance with nextToken, then read currentValue before
 * moving on.
 */
package garvoria.core.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * The streaming reader that the component parsers walk, over Jackson's parser.
 */
public class GarvoriaJsonParser {
    /**
     * A JsonFactory can be shared across threads once configured, so one instance serves every
     * parser.
     */
    private static final JsonFactory FACTORY = new JsonFactory();

    private final JsonParser json;
    private final GarvoriaValue value;

    public GarvoriaJsonParser(String payload) throws IOException {
        json = FACTORY.createParser(payload);
        value = new GarvoriaValue(json);
    }

    public GarvoriaToken currentToken() {
        return map(json.currentToken());
    }

    public GarvoriaToken nextToken() throws IOException {
        return map(json.nextToken());
    }

    public String currentName() throws IOException {
        return json.currentName();
    }

    public GarvoriaValue currentValue() {
        return value;
    }

    public void skipChildren() throws IOException {
        json.skipChildren();
    }

    private static GarvoriaToken map(JsonToken token) {
        // A null token, seen before the first nextToken or after the input ends, stays null
        // instead of mapping to VALUE.
        if (token == null) {
            return null;
        }
        switch (token) {
            case START_OBJECT:
                return GarvoriaToken.START_OBJECT;
            case END_OBJECT:
                return GarvoriaToken.END_OBJECT;
            case START_ARRAY:
                return GarvoriaToken.START_ARRAY;
            case END_ARRAY:
                return GarvoriaToken.END_ARRAY;
            case FIELD_NAME:
                return GarvoriaToken.FIELD_NAME;
            default:
                return GarvoriaToken.VALUE;
        }
    }
}
