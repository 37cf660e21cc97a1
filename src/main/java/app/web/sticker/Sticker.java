/*
 * Plain holder of a sticker's fields, with mimeType defaulting to image/webp and every other field
 * unset.
 */
package app.web.sticker;

public class Sticker {
    public String hash;
    public String encodedHash;
    public String url;
    public String mimeType = "image/webp";
    public String mediaKey;
    public String directPath;
    public long size;
    public String dimensions;
    public String emojis;
    public String path;
}
