/*
 * Mirrors the linked browsers between an in-memory map and one preferences string set. Each stored
 * line holds five tab-separated fields: browser id, secret, token, client name and client version.
 * Loading keeps lines with exactly five fields, and every put rewrites the whole set from the map.
 */
package app.web.qr;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The browsers this phone was linked with by QR, by browser id, kept in the session's preferences.
 */
public class QrBrowsers {
    public final SharedPreferences preferences;
    public final Map<String, Entry> entries = new LinkedHashMap<>();

    public QrBrowsers(SharedPreferences preferences) {
        this.preferences = preferences;
        for (String line : preferences.getStringSet("browsers", new HashSet<>())) {
            // The -1 limit keeps trailing empty fields, so a line ending in a tab still yields
            // five parts with an empty client version.
            String[] parts = line.split("\t", -1);
            if (parts.length == 5) {
                // For a repeated browser id, the line read last wins, and the set's iteration
                // order decides which that is.
                entries.put(parts[0], new Entry(parts[0], parts[1], parts[2], parts[3], parts[4]));
            }
        }
    }

    public void put(Entry entry) {
        entries.put(entry.browserId, entry);
        Set<String> lines = new HashSet<>();
        for (Entry e : entries.values()) {
            // Fields should hold no tab, since one would split into extra parts and the entry
            // would be skipped on the next load.
            lines.add(e.browserId + "\t" + e.secret + "\t" + e.token + "\t" + e.clientName + "\t" + e.clientVersion);
        }
        // apply writes in the background, and the stored set keeps no order, so a reload may order
        // entries differently from the map.
        preferences.edit().putStringSet("browsers", lines).apply();
    }

    public static class Entry {
        public final String browserId;
        public final String secret;
        public final String token;
        public final String clientName;
        public final String clientVersion;

        public Entry(String browserId, String secret, String token, String clientName, String clientVersion) {
            this.browserId = browserId;
            this.secret = secret;
            this.token = token;
            this.clientName = clientName;
            this.clientVersion = clientVersion;
        }
    }
}
