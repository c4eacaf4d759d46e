// Stand-in for the AOL One SDK's OneSDK (the SDK is not available here).
package com.aol.mobile.sdk.player;

public final class OneSDK {
    OneSDK() {}

    public PlayerBuilder createBuilder() { return new PlayerBuilder(); }
}
