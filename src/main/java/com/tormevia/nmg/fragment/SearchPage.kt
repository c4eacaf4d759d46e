/*
 * Uses show to swap one of four panels into view: hot keywords and articles, suggestions, results
 * or an empty message. Typing feeds suggest, which fetches suggestions on each change. Submitting,
 * tapping a hot keyword or suggestion, or an OpenSearchPage event all end in search. search resets
 * the results and pages through searchArticles by offset until a page comes back empty. Suggestion
 * and result loads run as separate jobs, cancelled as the input changes, so late replies don't
 * overwrite a newer panel.
 */
package com.tormevia.nmg.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.links.LoadMoreScrollListener
import app.links.UrlHandler
import app.util.dpToPx
import app.util.setClickListener
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getHotArticles
import com.tormevia.nmg.net.getHotKeywords
import com.tormevia.nmg.net.searchArticles
import com.tormevia.nmg.viewmodel.BaseViewModel
import com.tormevia.nmg.widget.ItemStyleListNews
import com.tormevia.nmg.widget.ItemStyleListVideo
import com.tormevia.nmg.widget.SearchItemHot
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Search tab: popular keywords and articles while the field is empty, suggestions while typing,
 * paged results after a search. A search link's keyword arrives by OpenSearchPage, or through
 * UrlHandler.pendingSearchKeyword when the link came before this page existed.
 */
class SearchPage : BaseFragment<BaseViewModel>() {
    private val repository = RepositoryImp()
    private val adapter = MixtureAdapter()
    /**
     * The trimmed keyword of the current search, reused for every later page.
     */
    private var keyword = ""
    private var hasMore = false
    private var loadJob: Job? = null
    private var suggestJob: Job? = null

    override fun getTitle(): String = "search"

    override fun getLink(): String = "/search"

    override val layoutId: Int get() = R.layout.tab_search

    override val viewModelClass: Class<BaseViewModel> get() = BaseViewModel::class.java

    private val searchField get() = requireView().findViewById<EditText>(R.id.et_search)

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_result)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (!list.canScrollVertically(1)) loadMore()
            }
        })
        searchField.doAfterTextChanged { suggest(it.toString().trim()) }
        // Returns true only for the search action, so other editor actions keep their default
        // handling.
        searchField.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        loadHot()
        // A keyword left by a link before this page existed is searched now, as if the event had
        // arrived.
        UrlHandler.pendingSearchKeyword?.let { onMessageEvent(NmgMessageEvent.OpenSearchPage(it)) }
    }

    /**
     * Keywords and hot articles are fetched one after the other in the same coroutine.
     */
    private fun loadHot() = viewModel.launch {
        val keywords = repository.getHotKeywords()
        val tags = requireView().findViewById<TagFlowLayout>(R.id.tfl_hot_keywords)
        tags.adapter = object : TagAdapter<HotKeyword>(keywords) {
            override fun getView(parent: FlowLayout, position: Int, t: HotKeyword): View =
                (LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false) as TextView).apply { text = t.keyword }
        }
        // A null keyword becomes an empty string, which search ignores.
        tags.setOnTagClickListener { _, position, _ -> openKeyword(keywords[position].keyword ?: ""); true }
        val articles = repository.getHotArticles()
        requireView().findViewById<LinearLayout>(R.id.ll_hot_articles).apply {
            removeAllViews()
            articles.forEachIndexed { i, article -> addView(SearchItemHot(context, null).apply { bindItem(article, i) }) }
        }
    }

    private fun suggest(text: String) {
        // Any pending suggestion request is dropped so that an older reply can't replace a newer
        // one.
        suggestJob?.cancel()
        if (text.isEmpty()) {
            // Clearing the field also stops a running result load, so that load can't switch the
            // panel away from the hot list.
            loadJob?.cancel()
            show(R.id.sv_hot)
            return
        }
        suggestJob = viewModel.launch {
            val words = repository.getSuggestions(text)
            // 14 dp in pixels, used on all four sides of each suggestion.
            val padding = 14f.dpToPx().toInt()
            requireView().findViewById<LinearLayout>(R.id.ll_suggestions).apply {
                removeAllViews()
                words.forEach { word ->
                    addView(TextView(context).apply {
                        this.text = word.keyword
                        textSize = 15f
                        setPadding(padding, padding, padding, padding)
                        setClickListener { openKeyword(word.keyword ?: "") }
                    })
                }
            }
            // The suggestions panel shows only after the reply arrives, even when the reply is
            // empty.
            show(R.id.sv_suggestions)
        }
    }

    private fun openKeyword(text: String) {
        // setText fires the text watcher, which starts a suggestion request; search cancels that
        // request straight away.
        searchField.setText(text)
        searchField.setSelection(text.length)
        search(text)
    }

    /** A blank keyword is not searched. */
    private fun search(text: String) {
        // Cancelled before the blank check, so even an empty submit drops pending suggestions.
        suggestJob?.cancel()
        keyword = text.trim()
        if (keyword.isEmpty()) return
        // Stops paging for the previous keyword before the list is cleared.
        loadJob?.cancel()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(searchField.windowToken, 0)
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        // Reset so that loadMore fetches the first page of the new keyword.
        hasMore = true
        loadMore()
    }

    private fun loadMore() {
        if (!hasMore || loadJob?.isActive == true) return
        val offset = adapter.items.size
        loadJob = viewModel.launch {
            // The offset is the number of rows so far: 0 for the first page, then however many
            // have arrived.
            val rows = repository.searchArticles(keyword, offset).data
            // Paging stops only on an empty page.
            hasMore = rows.isNotEmpty()
            adapter.items.addAll(rows)
            adapter.notifyItemRangeInserted(offset, rows.size)
            // With no rows at all the empty message shows; otherwise the results show.
            show(if (adapter.items.isEmpty()) R.id.tv_empty else R.id.rv_result)
        }
    }

    /**
     * Exactly one of the four panels is visible after each call.
     */
    private fun show(id: Int) = listOf(R.id.sv_hot, R.id.sv_suggestions, R.id.rv_result, R.id.tv_empty).forEach {
        requireView().findViewById<View>(it).visibility = if (it == id) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.OpenSearchPage) {
        // Cleared so that a later initData doesn't repeat the search.
        UrlHandler.pendingSearchKeyword = null
        openKeyword(event.keyword ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.refreshSearchData) {
        // Only the hot lists reload; current results stay as they are.
        loadHot()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

/**
 * Search result and bookmark rows: news in ItemStyleListNews (a tap opens the article), videos in
 * ItemStyleListVideo (which opens the video itself).
 */
class MixtureAdapter(private val onLongClick: ((MixtureData) -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<MixtureData>()

    override fun getItemCount(): Int = items.size

    /**
     * Rows with videoData use view type 1; all others are news rows, type 0.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].videoData != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = if (viewType == 1) ItemStyleListVideo(parent.context, null) else ItemStyleListNews(parent.context, null)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val row = holder.itemView
        if (row is ItemStyleListVideo) row.bindItem(item) else {
            (row as ItemStyleListNews).bindItem(item)
            // The article opens with category 0, and with an empty title when the item has none.
            row.setClickListener { NewsDetailActivity.start(row.context, item.id, item.title ?: "", 0) }
        }
        // The long press is set only when a callback was given. It consumes the press and reports
        // the item bound at that time.
        onLongClick?.let { remove -> row.setOnLongClickListener { remove(item); true } }
    }
}
