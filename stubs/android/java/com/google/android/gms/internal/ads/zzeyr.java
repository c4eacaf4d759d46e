// Stand-in for an internal class of the Google Mobile Ads SDK (not available here), written from
// its one caller (ArticleTextHelper.extractAdResponse), which ignores the result: a no-op.
package com.google.android.gms.internal.ads;

public final class zzeyr {
    private zzeyr() {}

    public static void zzb(Object value) {}
}
