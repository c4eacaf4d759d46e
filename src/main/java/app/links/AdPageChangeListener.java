package app.links;

import androidx.viewpager.widget.ViewPager;

import com.tormevia.nmg.utils.AdManager;

/**
 * Wraps a page-change listener and forwards every call to it unchanged.
 */
public final class AdPageChangeListener implements ViewPager.j_2 {
    public final ViewPager.j_2 listener;

    public AdPageChangeListener(ViewPager.j_2 listener) {
        this.listener = listener;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        this.listener.a(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void c(int i) {
        this.listener.c(i);
    }

    @Override
    public void d(int i) {
        AdManager companion = AdManager.Companion;
        // In d, the default interstitial trigger runs before the wrapped listener is called.
        AdManager.triggerSecondInterstitialDefault(AdManager.INSTANCE, null, null, 3);
        this.listener.d(i);
    }
}
