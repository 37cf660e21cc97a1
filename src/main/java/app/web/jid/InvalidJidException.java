/*
 * Thrown when text cannot form a jid. The message carries the rejected text.
 */
package app.web.jid;

public class InvalidJidException extends Exception {
    public InvalidJidException(String jid) {
        super("invalid jid: " + jid);
    }
}
