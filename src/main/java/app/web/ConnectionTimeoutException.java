/*
 * A checked exception that carries only a message and adds no fields.
 */
package app.web;

public class ConnectionTimeoutException extends Exception {
    public ConnectionTimeoutException(String message) {
        super(message);
    }
}
