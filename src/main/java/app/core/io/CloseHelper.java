/*
 * Closes a resource, treating null as nothing to close and logging an IOException as a warning
 * instead of throwing it.
 */
package app.core.io;

import com.whatsapp.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class CloseHelper {
    private CloseHelper() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w("close failed", e);
        }
    }
}
