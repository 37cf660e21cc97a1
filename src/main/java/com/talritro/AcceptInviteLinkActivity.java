/*
 * Reads an invite code from a link's path: "/invite/ABC" gives "ABC", while "/invite" or
 * "/invite/a/b" give null.
 */
package com.talritro;

import android.net.Uri;

import java.util.List;

public class AcceptInviteLinkActivity {
    public static String getInviteCode(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 2 && "invite".equals(segments.get(0))) {
            return segments.get(1);
        }
        return null;
    }
}
