package com.talritro.core;

public class NetworkStateManager {
    private static final NetworkStateManager instance = new NetworkStateManager();

    public static NetworkStateManager getInstance() {
        return instance;
    }
}
