package app.web.qr;

import android.text.TextUtils;

/**
 * A challenge sent to a browser whose token did not verify, kept until it is answered.
 */
public class QrChallenge {
    public final String challenge;
    public final String mode;
    public final String id;
    public final String ref;
    public final String browserId;

    public QrChallenge(String challenge, String mode, String id, String ref, String browserId) {
        this.challenge = challenge;
        this.mode = mode;
        this.id = id;
        this.ref = ref;
        this.browserId = browserId;
    }

    public boolean matches(String ref, String browserId) {
        return TextUtils.equals(this.ref, ref) && TextUtils.equals(this.browserId, browserId);
    }
}
