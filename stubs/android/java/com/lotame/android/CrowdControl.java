// Stand-in for the Lotame SDK's CrowdControl (the SDK is not available here): collects behaviours
// and builds the beacon URL from them. The beacon base comes from the system property
// "lotame.bcp.url"; without it there is no URL, so nothing goes on the network.
package com.lotame.android;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class CrowdControl {
    public enum Protocol { HTTP, HTTPS }

    public final Context context;
    public final int clientId;
    public final Protocol protocol;
    public final List<AtomParameter> behaviors = new ArrayList<>();
    public boolean optedOut;
    public boolean initialized = true;
    public boolean dataSent;

    public CrowdControl(Context context, int clientId, Protocol protocol) {
        this.context = context;
        this.clientId = clientId;
        this.protocol = protocol;
    }

    public String buildBeaconUrl() {
        String base = System.getProperty("lotame.bcp.url");
        if (base == null) return null;
        Uri.Builder builder = Uri.parse(base).buildUpon().appendQueryParameter("c", String.valueOf(clientId));
        synchronized (behaviors) {
            for (AtomParameter behavior : behaviors) builder.appendQueryParameter(behavior.key, behavior.value);
        }
        return builder.build().toString();
    }
}
