/*
 * Feeds a list of categories to an AdapterView and shows each one as an InterestItemCell. The
 * cell's tv_interest text view gets the category name, and taps on it go to
 * InterestItemCell.onInterestClick with that category and cell.
 */
package app.detail.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.AppUtilsKt;

import com.tormevia.nmg.R;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.widget.InterestItemCell;

import java.util.List;

public final class InterestCategoryAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, and every call reads it, so the adapter
     * shows whatever the list holds at that moment.
     */
    public final List<CategoryData> mDatas;

    public InterestCategoryAdapter(List<CategoryData> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when items move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A cell is created once and bound on every call, so a recycled cell shows this item
        if (view == null) {
            Context context = viewGroup.getContext();
            view = new InterestItemCell(context, null);
        }
        InterestItemCell itemCell = (InterestItemCell) view;
        // The listener captures this item.
        CategoryData data = mDatas.get(i);
        TextView interestView = (TextView) itemCell.findViewById(R.id.tv_interest);
        interestView.setText(data.getName());
        // Setting the listener again on each bind stops a recycled cell from reporting the item it
        // showed before.
        AppUtilsKt.setClickListener(interestView, clicked -> InterestItemCell.onInterestClick(data, itemCell, clicked));
        return view;
    }

}
