/*
 * Shows one category's news as cards. initView wires the adapter's binder, extras and clicks and
 * hands the list to bindNewsList. initData then gives the view model its fetch function and loads
 * the first page. bindNewsList is shared with VideoTabFragment and turns each update of the view
 * model's news into either an append or a full reset.
 */
package com.tormevia.nmg.fragment

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.links.LoadMoreScrollListener
import app.news.LoadMoreAdapter
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.net.getNews
import com.tormevia.nmg.viewmodel.NewsListViewModel
import com.tormevia.nmg.viewmodel.PagedListViewModel
import com.tormevia.nmg.widget.ItemNews
import com.tormevia.nmg.widget.SmoothScrollLayoutManager

/**
 * One home tab: the posts of its category as cards, paged as the list scrolls.
 */
class HomeTabFragment : BaseFragment<NewsListViewModel>() {
    companion object {
        @JvmStatic
        val cardViewStyle = "card_view"

        /**
         * The two keys written here are read back by the categoryId and categoryName getters, both
         * here and in VideoTabFragment.
         */
        fun arguments(category: CategoryData) = Bundle().apply {
            putInt("category_id", category.id)
            putString("category_name", category.name)
        }
    }

    override val layoutId = R.layout.fragment_home_tab
    override val viewModelClass = NewsListViewModel::class.java
    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was created
     * without them.
     */
    private val categoryId get() = requireArguments().getInt("category_id")
    private val categoryName get() = requireArguments().getString("category_name").orEmpty()
    val adapter = LoadMoreAdapter<NewsData>(null)

    override fun initView() {
        adapter.style = cardViewStyle
        adapter.itemBinder = { view, item, _ ->
            (view as ItemNews).bindItem(item, getString(R.string.ad_unit_id_home_banner), categoryName, "home")
        }
        adapter.extrasProvider = { Bundle().apply { putString("tag_name", categoryName) } }
        // Ad rows open nothing.
        adapter.onItemClickListener = { view, item ->
            if (item.type != "ad") NewsDetailActivity.start(view.context, item.id, item.title.orEmpty(), categoryId)
        }
        bindNewsList(viewLifecycleOwner, requireView().findViewById(R.id.recyclerView), adapter, viewModel)
    }

    override fun initData() {
        // Set before the first loadMore call below.
        viewModel.fetch = { getNews(categoryId, it, "home") }
        // An existing value means pages are already loaded, so they are shown as they are instead
        // of being fetched again.
        if (viewModel.news.value == null) viewModel.loadMore()
    }

    override fun getLink() = "/category/$categoryName"

    override fun getTitle() = categoryName
}

/**
 * Shows the pages of [viewModel] in [list], with a loading footer until the list ends, and asks
 * for the next page once scrolling brings the last rows into view.
 */
fun <T> bindNewsList(owner: LifecycleOwner, list: RecyclerView, adapter: LoadMoreAdapter<T>, viewModel: PagedListViewModel<T>) {
    val manager = SmoothScrollLayoutManager(list.context)
    list.layoutManager = manager
    list.adapter = adapter
    list.addOnScrollListener(object : LoadMoreScrollListener() {
        override fun onLoadMore() {
            // Loads when one of the last three rows shows: with 20 items, last visible position 17
            // triggers it.
            if (manager.findLastVisibleItemPosition() >= adapter.itemCount - 3) viewModel.loadMore()
        }
    })
    viewModel.news.observe(owner) { items ->
        val old = adapter.getItems().size
        // The loading footer stays until the view model reports the end.
        adapter.hasFooter = !viewModel.ended
        // A list that grew from a non-empty start appends only the new tail, e.g. old 10 and new
        // 20 adds items 10 to 19. An empty adapter, or a list that didn't grow, is replaced whole.
        if (old in 1 until items.size) adapter.addItems(items.subList(old, items.size)) else adapter.setItems(items)
    }
}
