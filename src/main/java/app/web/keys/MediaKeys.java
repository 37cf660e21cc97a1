/*
 * Holds the IV, cipher key and MAC key for media, keeping the arrays it is given.
 */
package app.web.keys;

public class MediaKeys {
    public final byte[] iv;
    public final byte[] cipherKey;
    public final byte[] macKey;

    public MediaKeys(byte[] iv, byte[] cipherKey, byte[] macKey) {
        this.iv = iv;
        this.cipherKey = cipherKey;
        this.macKey = macKey;
    }
}
