/*
 * For each selected page, an optional tagProvider maps the position to a Bundle. The Bundle's
 * tag_name string and tag_list parcelable list go to AdManager.triggerSecondInterstitial. If there
 * is no Bundle, the trigger gets nulls. The trigger always runs before the delegate sees the
 * selection.
 */
package app.links;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.tormevia.nmg.utils.AdManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Forwards paging callbacks to delegate and adds an interstitial trigger in onPageSelected.
 */
public final class TaggedPageCallback extends ViewPager2.OnPageChangeCallback {
    public final ViewPager2.OnPageChangeCallback delegate;
    /**
     * May be null; onPageSelected then uses the untagged trigger.
     */
    public final Function1<Integer, Bundle> tagProvider;

    public TaggedPageCallback(ViewPager2.OnPageChangeCallback delegate, Function1<? super Integer, Bundle> tagProvider) {
        this.delegate = delegate;
        this.tagProvider = (Function1<Integer, Bundle>) tagProvider;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        this.delegate.onPageScrollStateChanged(i);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        Function1<Integer, Bundle> provider = this.tagProvider;
        Unit unit = null;
        // Either a null provider or a provider that returns null leaves the bundle null.
        Bundle bundle = provider == null ? null : provider.invoke(position);
        if (bundle != null) {
            String string = bundle.getString("tag_name");
            AdManager.INSTANCE.triggerSecondInterstitial(string, bundle.getParcelableArrayList("tag_list"));
            unit = Unit.INSTANCE;
        }
        // unit stays null only when no bundle was available, so exactly one trigger call happens
        // per selection.
        if (unit == null) {
            AdManager.INSTANCE.triggerSecondInterstitial(null, null);
        }
        this.delegate.onPageSelected(position);
    }
}
