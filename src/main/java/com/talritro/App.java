package com.talritro;

import android.app.Application;

import app.web.StanzaDispatcher;
import app.web.WebMessageListener;
import app.web.registration.Registration;

import com.talritro.yo.yo;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        yo.yo(this);
        StanzaDispatcher.getInstance().register(WebMessageListener.getInstance());
        Registration.register();
    }
}
