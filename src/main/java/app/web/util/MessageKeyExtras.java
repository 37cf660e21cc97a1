/*
 * Stores a message key in a Bundle or Intent and reads it back. The key's three parts are kept as
 * strings, so putKey and getKey must use the same names.
 */
package app.web.util;

import android.content.Intent;
import android.os.Bundle;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;

/** A message key in extras, as the strings key_remote_jid, key_from_me and key_id. */
public class MessageKeyExtras {
    public static PaymentMessage.Key getKey(Bundle extras) {
        String jid = extras.getString("key_remote_jid");
        // Without a chat jid there is no key, and the other two extras are not read.
        if (jid == null) {
            return null;
        }
        // parseBoolean gives false for a missing value or for any text other than "true" in any
        // case.
        return new PaymentMessage.Key(JidKey.parse(jid), Boolean.parseBoolean(extras.getString("key_from_me")), extras.getString("key_id"));
    }

    public static PaymentMessage.Key getKey(Intent intent) {
        // An intent with no extras gives null, not an exception.
        return intent.getExtras() == null ? null : getKey(intent.getExtras());
    }

    public static void putKey(Bundle extras, PaymentMessage.Key key) {
        extras.putString("key_remote_jid", key.chat.getRawString());
        extras.putString("key_from_me", String.valueOf(key.fromMe));
        extras.putString("key_id", key.id);
    }

    public static void putKey(Intent intent, PaymentMessage.Key key) {
        // The key goes into a new bundle, which putExtras merges into the extras the intent
        // already has.
        Bundle extras = new Bundle();
        putKey(extras, key);
        intent.putExtras(extras);
    }
}
