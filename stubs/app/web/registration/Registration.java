package app.web.registration;

import android.text.TextUtils;

import app.core.config.AppPreferences;
import app.web.ContactRegistry;
import app.web.jid.UserJid;

import chatserver.ChatServer;

/**
 * Stand-in for registration, the sign-in service that is not rebuilt here: it registers this phone
 * on the chat-server stand-in under the number the system property {@code registration.number}
 * gives, and saves the phone's jid as "my_jid", as registration does. With no number it does nothing.
 */
public class Registration {
    public static void register() {
        String number = System.getProperty("registration.number");
        if (TextUtils.isEmpty(number)) {
            return;
        }
        UserJid me = new UserJid(number.replaceAll("[^0-9]", ""), null);
        ChatServer.getInstance().accounts.add(me.user);
        AppPreferences.getInstance().edit().putString("my_jid", me.getRawString()).commit();
        ContactRegistry.getInstance().setMe(me);
    }
}
