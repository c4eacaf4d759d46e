// Stand-in for an internal class of the Google Mobile Ads SDK (not available here), written from
// its one caller (ArticleTextHelper.extractAdResponse): an opaque ad response.
package com.google.android.gms.internal.ads;

public final class zzbbq {
}
