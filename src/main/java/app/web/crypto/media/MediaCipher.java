/*
 * Maps a media type to its HKDF info bytes and expands a media key into an iv, a cipher key and a
 * MAC key through QrCrypto.hmac. toCallId is a separate helper that upper-cases call ids.
 */
package app.web.crypto.media;

import app.web.keys.MediaKeys;
import app.web.protocol.MessageTypes;
import app.web.qr.QrCrypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Media key expansion (HKDF-SHA256 with a per-type info) and call id form for the call log.
 */
public class MediaCipher {
    public static String toCallId(String callId) {
        // Locale.US keeps upper-casing independent of the device locale, where for example a
        // Turkish locale maps i differently.
        return callId == null ? null : callId.toUpperCase(Locale.US);
    }

    /**
     * Stickers share the image keys and GIFs share the video keys. Any other type, including an
     * unknown one, falls back to Document.
     */
    public static byte[] getKeyInfo(byte mediaType) {
        String name;
        switch (mediaType) {
            case MessageTypes.IMAGE:
            case MessageTypes.STICKER:
                name = "Image";
                break;
            case MessageTypes.VIDEO:
            case MessageTypes.GIF:
                name = "Video";
                break;
            case MessageTypes.AUDIO:
                name = "Audio";
                break;
            default:
                name = "Document";
                break;
        }
        return ("Media " + name + " Keys").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Expands the 32-byte media key to 80 bytes: iv (16), cipher key (32), MAC key (32).
     */
    public static MediaKeys deriveKeys(byte[] mediaKey, byte[] info) {
        // Extract step: prk comes from QrCrypto.hmac applied to a new 32-byte array and the media
        // key.
        byte[] prk = QrCrypto.hmac(new byte[32], mediaKey);
        byte[] out = new byte[80];
        byte[] block = new byte[0];
        // Expand step: each block is the HMAC of the previous block, the info bytes and a counter
        // n that starts at 1. With 32-byte blocks, 80 bytes take three rounds, and the last block
        // is cut to 16 bytes (32 + 32 + 16).
        for (int i = 0, n = 1; i < out.length; n++) {
            byte[] input = new byte[block.length + info.length + 1];
            System.arraycopy(block, 0, input, 0, block.length);
            System.arraycopy(info, 0, input, block.length, info.length);
            input[input.length - 1] = (byte) n;
            block = QrCrypto.hmac(prk, input);
            int count = Math.min(block.length, out.length - i);
            System.arraycopy(block, 0, out, i, count);
            i += count;
        }
        // The slices 0..16, 16..48 and 48..80 become the iv, the cipher key and the MAC key, in
        // that order.
        return new MediaKeys(Arrays.copyOfRange(out, 0, 16), Arrays.copyOfRange(out, 16, 48),
                Arrays.copyOfRange(out, 48, 80));
    }
}
