package com.mobile.main;

/**
 * How the app reaches the current device: the connect type the SDK reports (0 direct P2P,
 * 1 through a relay, 2 over the local network); -1 before it is known.
 */
public class ConnectConfig {

    public int connectType = -1;
}
