package com.talritro.yo;

import android.content.Context;

import com.talritro.App;

/** The app as it starts after its first set-up: the build stamp and install flag are in the mod's private store. */
public class YoApp extends App {
    @Override
    public void onCreate() {
        getSharedPreferences(shp.PRIVATE, Context.MODE_PRIVATE).edit()
                .putInt("yo_vs", 97).putBoolean("installation_v796", true).commit();
        seed();
        super.onCreate();
    }

    protected void seed() {
    }
}
