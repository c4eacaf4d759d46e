/*
 * The view model owns the list and its paging; this screen sets its fetch function from the intent
 * and wires rows and clicks through bindNewsList.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.news.LoadMoreAdapter
import com.tormevia.jetsonews.R
import com.tormevia.nmg.fragment.bindNewsList
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.net.getNews
import com.tormevia.nmg.viewmodel.NewsListViewModel
import com.tormevia.nmg.widget.ItemStyleListNews

/**
 * The posts of a tag or category (type "tag"/"category", filtered by tag_id), or of a WordPress
 * category on its website (type "type_wp_cat"), paged like the home list.
 */
class TagListActivity : BaseViewModelActivity<NewsListViewModel>() {
    /**
     * The getters read the intent on every access; missing extras give 0 and an empty name.
     */
    private val tagId get() = intent.getIntExtra("tag_id", 0)
    private val tagName get() = intent.getStringExtra("tag_name").orEmpty()
    val adapter = LoadMoreAdapter<NewsData>(null)

    override fun getViewModelClass() = NewsListViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_tag_list

    override fun getScreenName() = tagName

    override fun getRoutePath() = "/tag/$tagName"

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = tagName
        findViewById<View>(R.id.rl_back).setOnClickListener { finish() }
        findViewById<View>(R.id.rl_share).visibility = View.GONE
        adapter.itemBinder = { view, item, _ ->
            (view as ItemStyleListNews).bindItem(item, getString(R.string.ad_unit_id_list_banner), getScreenName())
        }
        // Uses the "tag_name" key that setClickListener reads for its interstitial.
        adapter.extrasProvider = { Bundle().apply { putString("tag_name", tagName) } }
        // Ad rows open nothing; other rows pass tagId as the category, so NewsDetailActivity asks
        // for next articles with this id.
        adapter.onItemClickListener = { view, item ->
            if (item.type != "ad") NewsDetailActivity.start(view.context, item.id, item.title.orEmpty(), tagId)
        }
        bindNewsList(this, findViewById(R.id.recyclerView), adapter, viewModel)
    }

    override fun initData() {
        val type = intent.getStringExtra("type").orEmpty()
        val website = intent.getStringExtra("website").orEmpty()
        // Only "type_wp_cat" goes through getPostsByWPCategory with the website extra; any other
        // type, an empty one included, goes to getNews with the type as given.
        viewModel.fetch = if (type == "type_wp_cat") { { getPostsByWPCategory(tagId, website, it) } } else { { getNews(tagId, it, type) } }
        // A view model kept across recreation still holds its list, so only a fresh screen loads
        // the first page.
        if (viewModel.news.value == null) viewModel.loadMore()
    }

    companion object {
        fun start(context: Context, tagId: Int, tagName: String, type: String, from: String? = null) {
            context.startActivity(Intent(context, TagListActivity::class.java)
                .putExtra("tag_id", tagId).putExtra("tag_name", tagName).putExtra("type", type).putExtra("from", from))
        }
    }
}
