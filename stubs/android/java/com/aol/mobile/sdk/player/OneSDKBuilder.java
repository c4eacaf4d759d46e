// Stand-in for the AOL One SDK's OneSDKBuilder (the SDK is not available here): create reports
// success on the main looper.
package com.aol.mobile.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OneSDKBuilder {
    public OneSDKBuilder(Context context) {}

    public void create(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new OneSDK()));
    }

    public interface Callback {
        void onSuccess(OneSDK oneSDK);

        void onFailure(Exception error);
    }
}
