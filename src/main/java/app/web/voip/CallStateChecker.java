/*
 * Reports whether a call is in progress, which it treats as the call library having a current call
 * id.
 */
package app.web.voip;

import com.whatsapp.voipcalling.Voip;

public class CallStateChecker {
    private static final CallStateChecker instance = new CallStateChecker();

    public static CallStateChecker getInstance() {
        return instance;
    }

    public boolean hasActiveCall() {
        return Voip.getCurrentCallId() != null;
    }
}
