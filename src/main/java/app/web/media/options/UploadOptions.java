/*
 * Two immutable flags telling an upload whether it is encrypted and whether it is streamable.
 */
package app.web.media.options;

public class UploadOptions {
    public final boolean encrypted;
    public final boolean streamable;

    public UploadOptions(boolean encrypted, boolean streamable) {
        this.encrypted = encrypted;
        this.streamable = streamable;
    }
}
