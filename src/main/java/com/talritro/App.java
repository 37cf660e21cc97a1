/*
 * Sets up the process when the application starts. It keeps itself as the shared instance and
 * copies the chat server's properties into private preferences. It then initializes yo, registers
 * the web message listener with the stanza dispatcher, and starts registration. Later steps can
 * use getInstance because the instance is set first.
 */
package com.talritro;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Map;

import app.web.StanzaDispatcher;
import app.web.WebMessageListener;
import app.web.registration.Registration;
import chatserver.ChatServer;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run by the steps below can reach the application
        // through getInstance.
        instance = this;
        SharedPreferences.Editor serverProps = getSharedPreferences(shp.SERVER, MODE_PRIVATE).edit();
        for (Map.Entry<String, String> property : ChatServer.getInstance().properties.entrySet()) {
            serverProps.putString(property.getKey(), property.getValue());
        }
        // commit writes the properties at once, before yo.yo and the later steps run.
        serverProps.commit();
        yo.yo(this);
        StanzaDispatcher.getInstance().register(WebMessageListener.getInstance());
        Registration.register();
    }
}
