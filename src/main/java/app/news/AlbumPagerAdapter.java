/*
 * Supplies album pages to a ViewPager, one page per entry in urls. An empty or null entry becomes
 * a 300x250 Ad Manager banner, which is targeted by category when one is given. Any other entry
 * becomes a zoomable SubsamplingScaleImageView that shows a loading image until Glide has
 * downloaded the file. The view is itself the page key, so isViewFromObject compares by identity.
 * destroyItem releases each kind of page before removing it.
 */
package app.news;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestBuilder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tormevia.jetsonews.R;
import com.tormevia.nmg.utils.AdManager;

import app.util.AppUtilsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumPagerAdapter extends PagerAdapter {
    /**
     * Optional; a null or empty category sends the ad request with no category targeting.
     */
    public final String category;
    public final List<String> urls;

    public AlbumPagerAdapter(List<String> list, String str) {
        Intrinsics.checkNotNullParameter(list, "urls");
        this.urls = list;
        this.category = str;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        Intrinsics.checkNotNullParameter(obj, "object");
        if (obj instanceof View) {
            // recycle frees the decoded tiles of an image page once ViewPager drops it.
            if (obj instanceof SubsamplingScaleImageView) {
                ((SubsamplingScaleImageView) obj).recycle();
            }
            // The banner is destroyed so that an off-screen ad page stops loading and refreshing.
            if (obj instanceof AdManagerAdView) {
                ((AdManagerAdView) obj).destroy();
            }
            viewGroup.removeView((View) obj);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(obj, "object");
        // Each page is the view returned by instantiateItem, so identity is the match ViewPager
        // needs.
        return Intrinsics.areEqual(view, obj);
    }

    @Override
    @SuppressLint({"CheckResult"})
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        // An empty entry marks an ad page
        String url = this.urls.get(i);
        if (url == null || url.length() == 0) {
            AdManagerAdView adManagerAdView = new AdManagerAdView(viewGroup.getContext());
            adManagerAdView.setAdSizes(new AdSize(300, 250));
            adManagerAdView.setAdUnitId(viewGroup.getContext().getString(R.string.ad_unit_id_album_banner));
            AdManagerAdRequest.Builder buildAdRequest = AdManager.buildAdRequest();
            String str = this.category;
            // The target is added only for a non-empty category; for category "sports" the request
            // carries category=sports.
            if (!(str == null || str.length() == 0)) {
                buildAdRequest.addCustomTargeting("category", this.category);
            }
            adManagerAdView.loadAd(buildAdRequest.build());
            viewGroup.addView(adManagerAdView);
            return adManagerAdView;
        }
        SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(viewGroup.getContext());
        // The placeholder shows until ScaledImageTarget swaps in the downloaded file.
        subsamplingScaleImageView.setImage(ImageSource.resource(R.drawable.img_loading));
        // The memory cache is skipped because only the downloaded file is used, not a decoded
        // bitmap.
        RequestBuilder requestBuilder = AppUtilsKt.requestManager(viewGroup.getContext()).load(this.urls.get(i)).skipMemoryCache(true);
        // downloadOnly delivers a File, which is what ScaledImageTarget casts its resource to.
        requestBuilder.downloadOnly(new ScaledImageTarget(subsamplingScaleImageView));
        viewGroup.addView(subsamplingScaleImageView);
        return subsamplingScaleImageView;
    }

    @Override
    public int getCount() {
        return this.urls.size();
    }
}
