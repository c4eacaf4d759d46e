/*
 * Supplies ViewPager pages from a FragmentPagerItems list: titles and new fragment instances come
 * from each entry. Every fragment the base adapter hands out is tracked weakly by position until
 * it is destroyed.
 */
package app.news;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;


import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public final FragmentPagerItems pages;

    // Weak references to the instantiated fragments, keyed by position.
    public final SparseArrayCompat<WeakReference<Fragment>> fragmentRefs;

    public TabPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        // Initial capacity is the page count.
        this.fragmentRefs = new SparseArrayCompat<>(pages.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before delegating, so the map keeps only positions whose fragments
        // are still instantiated.
        this.fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pages.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // The base class may return a fragment it already holds instead of calling getItem, so
        // recording the result here covers both cases.
        this.fragmentRefs.put(position, new WeakReference<>((Fragment) obj));
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position).instantiate(this.pages.getContext(), position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
        // keeping existing fragments.
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0f;
    }
}
