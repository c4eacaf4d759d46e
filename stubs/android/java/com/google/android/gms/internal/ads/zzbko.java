// Stand-in for an internal class of the Google Mobile Ads SDK (not available here), written from
// its one caller (ArticleTextHelper.extractAdResponse): a source holding an ad response.
package com.google.android.gms.internal.ads;

public final class zzbko {
    private final zzbbq response = new zzbbq();

    public static zzbko zzC(zzbko source) { return source; }

    public zzbbq zzc() { return response; }
}
