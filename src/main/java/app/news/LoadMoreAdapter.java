/*
 * Drives a RecyclerView list of generic items with an optional trailing loading footer. Item count
 * and view type decide whether the last row is the footer. View creation uses an inflated layout
 * when a layout resource is set, otherwise a news or video widget chosen by style and videoMode.
 * Binding hands each non-footer row to an optional binder and, when a click listener is set, wires
 * taps to it along with an optional extras bundle. Items can be replaced wholesale or appended,
 * and the configuration fields are read at create and bind time, so changes only reach holders
 * created or bound afterwards.
 */
package app.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtilsKt;

import com.tormevia.nmg.fragment.HomeTabFragment;
import com.tormevia.nmg.widget.ItemNews;
import com.tormevia.nmg.widget.ItemStyleListNews;
import com.tormevia.nmg.widget.ItemStyleListVideo;
import com.tormevia.nmg.widget.ItemVideo;
import com.tormevia.nmg.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class LoadMoreAdapter<T> extends RecyclerView.Adapter {
    /**
     * Nullable backing list; null behaves like an empty list in getItemCount and getItems.
     */
    public List<? extends T> items;

    public Integer layoutResId;
    public boolean showImages;

    /**
     * Receives the tapped view and its item; when it is null, rows get no click handler at all.
     */
    public Function2<? super View, ? super T, Unit> onItemClickListener = null;

    /**
     * Builds a per-item Bundle that is handed over with the click handler; it is consulted only
     * when onItemClickListener is set.
     */
    public Function1<? super T, Bundle> extrasProvider = null;

    public Function3<? super View, ? super T, ? super Integer, Unit> itemBinder = null;
    public boolean hasFooter = false;
    /**
     * View type returned for the footer row; ordinary rows use 0.
     */
    public int footerViewType = 1;

    /**
     * Compared with HomeTabFragment.getCardViewStyle() to choose card widgets over list widgets.
     */
    public String style = "";
    public boolean videoMode = false;

    public LoadMoreAdapter(List<? extends T> items) {
        this.items = items;
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    /**
     * The item is looked up again at click time using the position captured at bind, so the
     * handler holds no item reference; checkNotNull throws if items is null or holds null at that
     * position.
     */
    public static final void onItemClicked(LoadMoreAdapter adapter, int position, View it) {
        Object obj;
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Function2 listener = adapter.onItemClickListener;
        if (listener == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(it, "it");
        List list = adapter.items;
        if (list == null) {
            obj = null;
        } else {
            obj = list.get(position);
        }
        Intrinsics.checkNotNull(obj);
        listener.invoke(it, obj);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 even when hasFooter is set, so the footer only appears
        // alongside at least one item. For example, 10 items with a footer give 11 rows.
        List<? extends T> list = this.items;
        if (list != null) {
            Intrinsics.checkNotNull(list);
            if (!list.isEmpty()) {
                if (this.hasFooter) {
                    List<? extends T> list2 = this.items;
                    Intrinsics.checkNotNull(list2);
                    return list2.size() + 1;
                }
                List<? extends T> list3 = this.items;
                Intrinsics.checkNotNull(list3);
                return list3.size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the footer: with 10 items and hasFooter, position 10 returns
        // footerViewType and positions 0 through 9 return 0.
        if (this.hasFooter && position == getItemCount() - 1) {
            return this.footerViewType;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder p0, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) p0;
        Intrinsics.checkNotNullParameter(itemViewHolder, "p0");
        View view = itemViewHolder.itemView;
        // Footer rows are LoadingFooter instances and get neither binding nor a click handler.
        if (!(view instanceof LoadingFooter)) {
            // The binder runs before the click handler is attached and receives the row position
            // boxed as an Integer.
            Function3<? super View, ? super T, ? super Integer, Unit> binder = this.itemBinder;
            if (binder != null) {
                Intrinsics.checkNotNullExpressionValue(view, "p0.itemView");
                List<? extends T> list = this.items;
                Object item = list == null ? null : list.get(position);
                Intrinsics.checkNotNull(item);
                binder.invoke(view, (T) item, Integer.valueOf(position));
            }
            if (this.onItemClickListener != null) {
                View view2 = itemViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(view2, "p0.itemView");
                // The lambda captures this bind's position; onItemClicked resolves the item from
                // it when the row is tapped.
                View.OnClickListener clickListener = it -> onItemClicked(this, position, it);
                Function1<? super T, Bundle> provider = this.extrasProvider;
                Bundle bundle = null;
                if (provider != null) {
                    List<? extends T> list2 = this.items;
                    Object item = list2 == null ? null : list2.get(position);
                    Intrinsics.checkNotNull(item);
                    bundle = provider.invoke((T) item);
                }
                // The bundle stays null when no extrasProvider is set.
                AppUtilsKt.setClickListener(view2, bundle, clickListener);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p0, int viewType) {
        ItemViewHolder itemViewHolder;
        ItemViewHolder itemViewHolder2;
        Intrinsics.checkNotNullParameter(p0, "p0");
        // The footer type is checked first, so it takes precedence over the item branches.
        if (viewType == this.footerViewType) {
            Context context = p0.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "p0.context");
            itemViewHolder = new ItemViewHolder(new LoadingFooter(context, null));
        } else if (viewType == 0) {
            if (this.layoutResId != null) {
                // The view is inflated against the parent to get its layout params but is not
                // attached, because RecyclerView attaches holder views itself.
                View view = LayoutInflater.from(p0.getContext()).inflate(this.layoutResId.intValue(), p0, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                itemViewHolder2 = new ItemViewHolder(view);
            } else {
                String currentStyle = this.style;
                // Card style yields ItemVideo or ItemNews; any other style yields the list
                // widgets, and only ItemStyleListNews receives showImages.
                if (Intrinsics.areEqual(currentStyle, HomeTabFragment.getCardViewStyle())) {
                    if (this.videoMode) {
                        Context context2 = p0.getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "p0.context");
                        itemViewHolder2 = new ItemViewHolder(new ItemVideo(context2, null));
                    } else {
                        Context context3 = p0.getContext();
                        Intrinsics.checkNotNullExpressionValue(context3, "p0.context");
                        itemViewHolder2 = new ItemViewHolder(new ItemNews(context3, null));
                    }
                } else if (this.videoMode) {
                    Context context4 = p0.getContext();
                    Intrinsics.checkNotNullExpressionValue(context4, "p0.context");
                    itemViewHolder2 = new ItemViewHolder(new ItemStyleListVideo(context4, null));
                } else {
                    Context context5 = p0.getContext();
                    Intrinsics.checkNotNullExpressionValue(context5, "p0.context");
                    itemViewHolder2 = new ItemViewHolder(new ItemStyleListNews(context5, null, this.showImages));
                }
            }
            itemViewHolder = itemViewHolder2;
        } else if (this.layoutResId != null) {
            View view2 = LayoutInflater.from(p0.getContext()).inflate(this.layoutResId.intValue(), p0, false);
            Intrinsics.checkNotNullExpressionValue(view2, "view");
            itemViewHolder = new ItemViewHolder(view2);
        } else {
            String currentStyle = this.style;
            if (currentStyle.equals(HomeTabFragment.getCardViewStyle())) {
                Context context6 = p0.getContext();
                Intrinsics.checkNotNullExpressionValue(context6, "p0.context");
                itemViewHolder = new ItemViewHolder(new ItemNews(context6, null));
            } else {
                Context context7 = p0.getContext();
                Intrinsics.checkNotNullExpressionValue(context7, "p0.context");
                itemViewHolder = new ItemViewHolder(new ItemStyleListNews(context7, null, this.showImages));
            }
        }
        return itemViewHolder;
    }

    /**
     * Appends without mutating the current list: it copies that list into a new ArrayList, adds
     * the new data, and reports an insertion starting at the old size. For example, 20 existing
     * items plus 10 new ones report 10 items inserted at position 20; with a null list the start
     * is 0.
     */
    public final void addItems(List<? extends T> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        List<? extends T> list = this.items;
        int count = 1;
        if (list == null) {
            count = 1;
        } else {
            count = list.size();
        }
        int start = list == null ? 0 : count;
        List merged = new ArrayList(this.items == null ? EmptyList.INSTANCE : this.items);
        merged.addAll(data);
        this.items = merged;
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Never returns null: a null backing list comes back as an empty list.
     */
    public final List<T> getItems() {
        List<? extends T> list = this.items;
        return list == null ? (List<T>) (List<?>) EmptyList.INSTANCE : (List<T>) list;
    }

    /**
     * Stores the given list reference as is and refreshes every row, unlike addItems, which
     * copies.
     */
    public final void setItems(List<? extends T> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.items = data;
        notifyDataSetChanged();
    }
}
