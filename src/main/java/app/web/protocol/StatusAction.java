/*
 * Mutable carrier for a status action: its text and an extra string.
 */
package app.web.protocol;

public class StatusAction {
    public String text;
    public String extra;
}
