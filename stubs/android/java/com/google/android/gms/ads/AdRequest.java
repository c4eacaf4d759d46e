// Stand-in for Google Mobile Ads' AdRequest (the ads SDK is not available here): the request
// only carries its custom targeting, readable through getCustomTargeting().
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    private final Map<String, String> customTargeting;

    protected AdRequest(Map<String, String> customTargeting) {
        this.customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(customTargeting));
    }

    public Map<String, String> getCustomTargeting() { return customTargeting; }

    public static class Builder {
        public AdRequest build() { return new AdRequest(Collections.emptyMap()); }
    }
}
