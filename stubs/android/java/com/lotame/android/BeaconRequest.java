// Stand-in for the Lotame SDK's beacon sender (the SDK is not available here): execute(url) sends
// one plain HTTP GET on a background thread; a null url sends nothing.
package com.lotame.android;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public final class BeaconRequest {
    private final int timeoutMillis;

    public BeaconRequest(Context context, int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void execute(String url) {
        if (url == null) return;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }, "lotame-beacon").start();
    }
}
