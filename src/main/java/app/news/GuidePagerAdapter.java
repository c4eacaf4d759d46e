/*
 * Feeds a ViewPager exactly two walkthrough pages. Each page is inflated from guide_image_item and
 * given its image by position. Each inflated view is itself the page key and is removed again in
 * destroyItem.
 */
package app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.tormevia.jetsonews.R;

import kotlin.jvm.internal.Intrinsics;

public final class GuidePagerAdapter extends PagerAdapter {
    public Context context;

    @Override
    public int getCount() {
        // This is fixed at 2, so instantiateItem only ever sees positions 0 and 1.
        return 2;
    }

    public GuidePagerAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        Intrinsics.checkNotNullParameter(obj, "object");
        if (obj instanceof View) {
            viewGroup.removeView((View) obj);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(obj, "object");
        return Intrinsics.areEqual(view, obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        // The view is inflated with no parent because it is added to the container by hand below.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.guide_image_item, null);
        // Position 0 gets bg_walkthroughs_one and position 1 gets bg_walkthroughs_two; the count
        // of 2 keeps the -1 branch from being chosen.
        View findViewById = inflate.findViewById(R.id.image);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.image)");
        ((ImageView) findViewById).setImageDrawable(this.context.getResources().getDrawable(i != 0 ? i != 1 ? -1 : R.drawable.bg_walkthroughs_two : R.drawable.bg_walkthroughs_one));
        viewGroup.addView(inflate);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return inflate;
    }
}
