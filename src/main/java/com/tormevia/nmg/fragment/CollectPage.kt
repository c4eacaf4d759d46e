/*
 * Pages bookmarks in by offset into a MixtureAdapter, fetching ten at a time once the list can't
 * scroll further, and treats a short page as the end. Removal goes through a confirmation dialog
 * and the server. The row is dropped only when the RemoveCollect event comes back through
 * EventBus, which this page also subscribes to. Adding a bookmark, logging in or out, or a refresh
 * event each rebuild the list from scratch through reload.
 */
package com.tormevia.nmg.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.links.LoadMoreScrollListener
import app.util.setClickListener
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getBookmarks
import com.tormevia.nmg.net.removeBookmark
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bookmarks tab: the signed-in user's bookmarked articles and videos, paged; a long press removes
 * one. Signed out, it offers the login screen instead.
 */
class CollectPage : BaseFragment<BaseViewModel>() {
    private val pageSize = 10
    private val repository = RepositoryImp()
    private val adapter = MixtureAdapter { confirmRemove(it) }
    /**
     * False while signed out or after the last page, which makes loadMore return at once.
     */
    private var hasMore = false
    /**
     * The running page fetch; loadMore won't start another while it is active.
     */
    private var loadJob: Job? = null

    override fun getTitle(): String = "bookmark"

    override fun getLink(): String = "/bookmark"

    override val layoutId: Int get() = R.layout.tab_collect

    override val viewModelClass: Class<BaseViewModel> get() = BaseViewModel::class.java

    override fun initView() {
        requireView().findViewById<View>(R.id.rl_back).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.rl_share).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_title).text = "我的收藏"
        val list = requireView().findViewById<RecyclerView>(R.id.rv_collect)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                // Loads only once the list can no longer scroll down.
                if (!list.canScrollVertically(1)) loadMore()
            }
        })
        requireView().findViewById<View>(R.id.btn_collect_login).setClickListener {
            startActivity(Intent(context, LoginActivity::class.java))
            TrackingManager.instance.trackEvent("login", null, this@CollectPage)
        }
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initData() = reload()

    private fun reload() {
        // Cancelling first keeps an older fetch from appending its rows to the cleared list.
        loadJob?.cancel()
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        // A non-empty access token counts as signed in, and then the login prompt is hidden.
        val signedIn = !NmgApplication.instance.preferences.accessToken.isNullOrEmpty()
        requireView().findViewById<View>(R.id.ll_collect_login).visibility = if (signedIn) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.tv_collect_empty).visibility = View.GONE
        // Signed out, hasMore stays false, so the loadMore call below fetches nothing.
        hasMore = signedIn
        loadMore()
    }

    private fun loadMore() {
        if (!hasMore || loadJob?.isActive == true) return
        // The offset is the row count so far, e.g. 20 after two full pages.
        val offset = adapter.items.size
        loadJob = viewModel.launch {
            val rows = repository.getBookmarks(offset, pageSize).data
            // Ten rows means there may be more; seven, say, means the end was reached.
            hasMore = rows.size == pageSize
            adapter.items.addAll(rows)
            adapter.notifyItemRangeInserted(offset, rows.size)
            showEmpty()
        }
    }

    private fun showEmpty() {
        requireView().findViewById<View>(R.id.tv_collect_empty).visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun confirmRemove(item: MixtureData) {
        AlertDialog.Builder(requireContext())
            .setMessage("確定取消收藏？")
            .setNegativeButton("取消", null)
            .setPositiveButton("確定") { _, _ ->
                viewModel.launch {
                    // A null item_type is sent as "post", the same default the RemoveCollect
                    // handler matches with.
                    val type = item.item_type ?: "post"
                    // A removal that reports a false status posts nothing, so the row stays.
                    if (repository.removeBookmark(item.id.toString(), type).status) {
                        EventBus.getDefault().post(NmgMessageEvent.RemoveCollect(item.id, type))
                    }
                }
            }
            .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.RemoveCollect) {
        // Matches both id and type, so a post and a video sharing an id are told apart.
        val index = adapter.items.indexOfFirst { it.id == event.detailId && (it.item_type ?: "post") == event.type }
        // Events for rows that are not loaded here are ignored.
        if (index < 0) return
        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
        showEmpty()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.AddCollect) = reload()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.RefreshCollectPage) = reload()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.LoginSuccess) = reload()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.LoginOut) = reload()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
