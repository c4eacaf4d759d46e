package app.news;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import e.n.a.c.a.a;

import g.f.i_2;
import g.m.a.b0;

import java.lang.ref.WeakReference;

public class TabPagerAdapter extends b0 {
    public final FragmentPagerItems pages;

    // Weak references to the instantiated fragments, keyed by position.
    public final i_2<WeakReference<Fragment>> fragmentRefs;

    public TabPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        this.fragmentRefs = new i_2<>(pages.size());
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The entry for this position is dropped before super runs.
        this.fragmentRefs.i(position);
        super.a(container, position, object);
    }

    @Override
    public int c() {
        return this.pages.size();
    }

    @Override
    public CharSequence e(int position) {
        return ((a) this.pages.get(position)).a;
    }

    @Override
    public Object g(ViewGroup container, int position) {
        // The value from super is cast to Fragment. Any other type would throw ClassCastException.
        Object obj = super.g(container, position);
        this.fragmentRefs.h(position, new WeakReference<>((Fragment) obj));
        return obj;
    }

    @Override
    public int d(Object object) {
        return -2;
    }

    @Override
    public float f(int position) {
        return 1.0f;
    }
}
