/*
 * Turns the chat server's answer about a phone number into a lookup status and a result, logging
 * under the given source.
 */
package app.web.lookup.result;

import android.util.Pair;

import com.whatsapp.util.Log;

import app.web.jid.InvalidJidException;
import app.web.jid.MessageId;
import chatserver.ChatServer;

/**
 * Asks the chat server whether a phone number belongs to an account.
 */
public class JidLookup {
    private static final JidLookup instance = new JidLookup();

    public static JidLookup getInstance() {
        return instance;
    }

    public Pair<LookupStatus, LookupResult> lookup(LookupSource source, String phoneNumber) {
        Boolean registered = ChatServer.getInstance().lookUpNumber(phoneNumber);
        // A null answer means the server gave none. This is the only ERROR case, and it comes with
        // no result.
        if (registered == null) {
            Log.w("jid-lookup/" + source + "/no-answer");
            return Pair.create(LookupStatus.ERROR, null);
        }
        LookupResult result = new LookupResult();
        result.status = registered ? 1 : 2;
        if (registered) {
            try {
                // A registered number that fails the digit check still gives SUCCESS with status
                // 1, but with a null jid.
                result.jid = MessageId.fromPhoneNumber(phoneNumber);
            } catch (InvalidJidException e) {
                Log.e("jid-lookup/" + source + "/invalid-number", e);
            }
        }
        return Pair.create(LookupStatus.SUCCESS, result);
    }
}
