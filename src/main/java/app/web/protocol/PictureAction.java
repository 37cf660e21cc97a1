/*
 * Mutable carrier for a picture action on a chat, with raw image bytes.
 */
package app.web.protocol;

import app.web.jid.JidKey;

public class PictureAction {
    public String id;
    public String type;
    public JidKey chat;
    public byte[] picture;
    public Long timestamp;
}
