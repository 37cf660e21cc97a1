/*
 * Checks a permission for this app's own process id and user id through the application object,
 * and returns the platform's grant result unchanged.
 */
package app.web.platform;

import android.os.Process;

import com.talritro.App;

public class PermissionChecker {
    private static final PermissionChecker instance = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return instance;
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public int checkPermission(String permission) {
        return App.getInstance().checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
