// Stand-in for an internal class of the Google Mobile Ads SDK (not available here), written from
// its one caller (ArticleTextHelper.createRemoteException): an error log call.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzbbk {
    private zzbbk() {}

    public static void zzg(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
