/*
 * Pages one video category through the shared bindNewsList setup, with fetch set to getVideos for
 * its id. Rows get the home banner ad unit and the "home" tag.
 */
package com.tormevia.nmg.fragment

import app.base.BaseFragment
import app.news.LoadMoreAdapter
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.net.getVideos
import com.tormevia.nmg.viewmodel.VideoListViewModel
import com.tormevia.nmg.widget.ItemStyleListVideo
import com.tormevia.nmg.widget.ItemVideo

/**
 * A home tab of a video category (item_type "video"): its videos as cards, paged as the list scrolls.
 */
class VideoTabFragment : BaseFragment<VideoListViewModel>() {
    override val layoutId = R.layout.fragment_home_tab
    override val viewModelClass = VideoListViewModel::class.java
    private val categoryId get() = requireArguments().getInt("category_id")
    private val categoryName get() = requireArguments().getString("category_name").orEmpty()
    /**
     * videoMode is switched on at creation, before initView runs.
     */
    val adapter = LoadMoreAdapter<VideoData>(null).apply { videoMode = true }

    override fun initView() {
        adapter.style = HomeTabFragment.cardViewStyle
        // The adapter can hand over either an ItemVideo or an ItemStyleListVideo; any other view
        // fails the cast.
        adapter.itemBinder = { view, item, _ ->
            val adUnitId = getString(R.string.ad_unit_id_home_banner)
            if (view is ItemVideo) view.bindItem(item, adUnitId, "home") else (view as ItemStyleListVideo).bindItem(item, adUnitId, "home")
        }
        bindNewsList(viewLifecycleOwner, requireView().findViewById(R.id.recyclerView), adapter, viewModel)
    }

    override fun initData() {
        viewModel.fetch = { getVideos(categoryId, it) }
        // Only the first page is requested, and only when nothing was loaded before.
        if (viewModel.news.value == null) viewModel.loadMore()
    }

    override fun getLink() = "/category/$categoryName"

    override fun getTitle() = categoryName
}
