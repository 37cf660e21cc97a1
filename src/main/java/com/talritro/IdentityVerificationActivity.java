/*
 * Derives the safety number two users compare. Each side's identity key is hashed with SHA-512
 * together with that side's user string. The first 30 bytes of each hash become 30 decimal digits,
 * and the two halves are joined in an order fixed by comparing the two user strings, so both ends
 * get the same text. The full hashes joined in the same order give the hex form.
 */
package com.talritro;

import app.web.ContactRegistry;
import app.web.identity.IdentityKeyStore;
import app.web.jid.UserJid;

import f.g.c.b.b;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The screen that shows the safety number shared with a contact.
 */
public class IdentityVerificationActivity extends android.app.Activity {
    /**
     * The fingerprint of this phone's and the user's identity keys: 60 digits to show, hex to
     * scan. Null when the user's key or this phone's jid is not known.
     */
    public static b computeFingerprint(ContactRegistry registry, IdentityKeyStore store, UserJid user) {
        byte[] theirs = store.getKey(user);
        if (theirs == null || registry.meJid == null) {
            return null;
        }
        byte[] mine = digest(store.ownKey, registry.meJid.user);
        byte[] other = digest(theirs, user.user);
        boolean meFirst = registry.meJid.user.compareTo(user.user) <= 0;
        String display = meFirst ? digits(mine) + digits(other) : digits(other) + digits(mine);
        StringBuilder hex = new StringBuilder();
        for (byte value : meFirst ? concat(mine, other) : concat(other, mine)) {
            hex.append(String.format("%02x", value));
        }
        return new b(hex.toString(), display);
    }

    private static byte[] digest(byte[] key, String user) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(key);
            return digest.digest(user.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(byte[] hash) {
        StringBuilder builder = new StringBuilder();
        // Each of the 6 groups reads 5 bytes big-endian into a 40-bit value, which fits in a long,
        // and keeps its last 5 decimal digits, zero padded. For example, bytes 00 00 00 01 00 give
        // 256, which becomes "00256". The hash must be at least 30 bytes long, and SHA-512 gives
        // 64.
        for (int i = 0; i < 30; i += 5) {
            long chunk = 0;
            for (int j = 0; j < 5; j++) {
                // Masking with 0xff stops a negative byte from sign-extending over the higher bits
                // already shifted in.
                chunk = (chunk << 8) | (hash[i + j] & 0xff);
            }
            builder.append(String.format("%05d", chunk % 100000));
        }
        return builder.toString();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
