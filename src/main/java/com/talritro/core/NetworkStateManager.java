package com.talritro.core;

public class NetworkStateManager {
}
