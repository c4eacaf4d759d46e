/*
 * Wraps a ViewPager page-change listener. Scroll events go straight through, and each page
 * selection also fires AdManager's interstitial trigger with no tag data.
 */
package app.links;

import androidx.viewpager.widget.ViewPager;

import com.tormevia.nmg.utils.AdManager;

public final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Must not be null, because every callback dereferences it without a check.
     */
    public final ViewPager.OnPageChangeListener listener;

    public AdPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.listener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position) {
        // In onPageSelected, the default interstitial trigger runs before the wrapped listener is called.
        AdManager.INSTANCE.triggerSecondInterstitial(null, null);
        this.listener.onPageSelected(position);
    }
}
