// Stand-in for the Lotame SDK's AtomParameter (the SDK is not available here): one behaviour.
package com.lotame.android;

public final class AtomParameter {
    public enum Type { BEHAVIOR, PLACEMENT_OPPS }

    public final String key;
    public final String value;
    public final Type type;

    public AtomParameter(String key, String value) {
        this(key, value, Type.BEHAVIOR);
    }

    public AtomParameter(String key, String value, Type type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }
}
