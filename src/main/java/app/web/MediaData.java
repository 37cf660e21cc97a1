/*
 * Plain holder pairing a media file with its key, IV, cipher and MAC keys.
 */
package app.web;

import java.io.File;

public class MediaData {
    public File file;
    public byte[] mediaKey;
    public byte[] iv;
    public byte[] cipherKey;
    public byte[] macKey;
}
