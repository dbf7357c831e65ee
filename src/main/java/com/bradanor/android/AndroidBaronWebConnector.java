package com.bradanor.android;

import com.bradanor.webapi.BaronWebConnector;

/**
 * The web connector as the Android app builds it, with the app's hosts, keys and user agent.
 */
public class AndroidBaronWebConnector extends BaronWebConnector {
    public AndroidBaronWebConnector(AuthStore authStore, String hostName, String alertsHostName, String mobileHostName, String keyStoreHostName, String ugcHostName, String apiKey, String apiSharedSecret, String userAgent, String privateAccessKey) {
        super(authStore, hostName, alertsHostName, mobileHostName, keyStoreHostName, ugcHostName, apiKey, apiSharedSecret, userAgent, privateAccessKey);
    }
}
