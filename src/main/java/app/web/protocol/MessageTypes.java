/*
 * Byte codes for message kinds, with helpers over them. isMediaType is true for each listed code
 * except TEXT and false for any other byte. getRowId reads a message's row id, with a fallback for
 * null.
 */
package app.web.protocol;

public class MessageTypes {
    public static final byte TEXT = 0;
    public static final byte IMAGE = 1;
    public static final byte AUDIO = 2;
    public static final byte VIDEO = 3;
    public static final byte DOCUMENT = 9;
    public static final byte GIF = 13;
    public static final byte STICKER = 20;

    public static boolean isMediaType(byte type) {
        return type == IMAGE || type == AUDIO || type == VIDEO || type == DOCUMENT || type == GIF || type == STICKER;
    }

    /**
     * A message not in the store has no row: 1 stands for that.
     */
    public static long getRowId(PaymentMessage message) {
        return message == null ? 1L : message.rowId;
    }
}
