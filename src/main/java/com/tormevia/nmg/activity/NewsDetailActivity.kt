/*
 * Only one request runs at a time, guarded by loading. The first fetches the asked-for article
 * with its category, and each later one asks the server for the article after the last one in
 * details. A load starts when the first article arrives and whenever the last page is selected, so
 * the pager keeps one article ahead of the reader.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.getDetailAddCate
import com.tormevia.nmg.net.getNextArticle
import com.tormevia.nmg.widget.NewsDetailView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pages through articles: the one asked for, then each next one of its category, loaded one ahead.
 */
class NewsDetailActivity : AppCompatActivity() {
    /**
     * Only grows, on the main thread; the adapter reads it directly, so each add is followed by
     * notifyItemInserted.
     */
    val details = ArrayList<NewsDetail>()
    private val repository = RepositoryImp()
    /**
     * 0 when the intent has no "category", as with the push start.
     */
    private var category = 0
    private var loading = false
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        category = intent.getIntExtra("category", 0)
        pager = findViewById(R.id.detailViewPage)
        pager.adapter = DetailPagerAdapter()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == details.size - 1) loadNext()
            }
        })
        load { repository.getDetailAddCate(intent.getStringExtra("id") ?: "", category) }
    }

    private fun loadNext() {
        // There is nothing to continue from when the first load failed.
        val last = details.lastOrNull() ?: return
        load { repository.getNextArticle(last.id.toString(), RetrofitClient.deviceToken, category) }
    }

    private fun load(request: suspend () -> NewsDetail) {
        // A call made while a load runs is dropped, not queued.
        if (loading) return
        loading = true
        lifecycleScope.launch {
            try {
                details.add(withContext(Dispatchers.IO) { request() })
                pager.adapter?.notifyItemInserted(details.size - 1)
            } catch (e: Exception) {
                Log.d("NewsDetailActivity", "load failed: ${e.message}")
            }
            loading = false
            // Right after the first article arrives, fetch the second so a page is ready to swipe
            // to.
            if (details.size == 1) loadNext()
        }
    }

    inner class DetailPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = details.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            NewsDetailView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Moving to the next page reaches onPageSelected, which loads further when that
                // page is the last.
                exploreListener = Runnable { pager.currentItem = pager.currentItem + 1 }
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            (holder.itemView as NewsDetailView).setNews(details[position], lifecycle)
    }

    companion object {
        fun start(context: Context, id: String, fromPush: Boolean) {
            context.startActivity(Intent(context, NewsDetailActivity::class.java)
                .putExtra("id", id).putExtra("from_push", fromPush))
        }

        fun start(context: Context, id: Int, title: String, category: Int) {
            context.startActivity(Intent(context, NewsDetailActivity::class.java)
                .putExtra("id", id.toString()).putExtra("title", title).putExtra("category", category))
        }
    }
}
