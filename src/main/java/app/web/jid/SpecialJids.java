/*
 * Holds the raw text of the status-list jid, which parses to a status-type broadcast jid.
 */
package app.web.jid;

public class SpecialJids {
    public static final String STATUS = "status@broadcast";
}
