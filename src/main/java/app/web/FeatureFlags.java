/*
 * Each switch reads a string from shp.serverPrefs under its key. It is on only when that string is
 * "true", in any letter case; a missing key reads as null and so as off.
 */
package app.web;

import com.talritro.yo.shp;

/**
 * Web calling switches, as the server's properties set them in the server properties store.
 */
public class FeatureFlags {
    private static final FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }

    /**
     * For example, "TRUE" gives true, while "1" or "yes" gives false.
     */
    private static boolean get(String key) {
        return Boolean.parseBoolean(shp.serverPrefs.getString(key, null));
    }

    public static boolean isWebCallingEnabled() {
        return get("web_calling");
    }

    public static boolean isWebVideoCallEnabled() {
        return get("web_video_calling");
    }

    public static boolean isWebGroupCallingEnabled() {
        return get("web_group_calling");
    }

    public static boolean isWebRekeyEnabled() {
        return get("web_call_rekey");
    }
}
