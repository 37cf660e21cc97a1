/*
 * Extends IOException so malformed payloads travel through the same throws clauses as read errors.
 */
package garvoria.core.json;

import java.io.IOException;

public class GarvoriaParseException extends IOException {
    public GarvoriaParseException(String message) {
        super(message);
    }
}
