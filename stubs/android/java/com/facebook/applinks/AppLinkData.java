// Stand-in for the Facebook SDK's AppLinkData (the SDK is not rebuilt here): there is never a
// deferred link, so the handler gets null on the main looper.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public final class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() { return targetUri; }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(null));
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
