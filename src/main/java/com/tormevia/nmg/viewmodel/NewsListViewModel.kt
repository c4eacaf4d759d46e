/*
 * PagedListViewModel pairs an ad test with a fetch function, and fetch must be assigned before the
 * first loadMore. The fetch runs on the IO dispatcher, and the list is updated on the main thread.
 * A failed fetch goes to errorLiveData and leaves offset unchanged, so the next loadMore retries
 * the same page.
 */
package com.tormevia.nmg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.net.RepositoryImp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Loads a list page by page from fetch(offset) into news. Ad rows are not counted in the
 * offset; an empty page ends the list.
 */
open class PagedListViewModel<T>(private val isAd: (T) -> Boolean) : BaseViewModel() {
    val news = MutableLiveData<List<T>>()
    var ended = false
        private set
    lateinit var fetch: suspend RepositoryImp.(Int) -> ResponseData<List<T>>
    private var offset = 0
    private var loadJob: Job? = null
    private val repository = RepositoryImp()

    fun loadMore() {
        if (loadJob?.isActive == true || ended) return
        loadJob = launch {
            val page = withContext(Dispatchers.IO) { repository.fetch(offset) }.data
            // For example, a page of 10 rows that includes 2 ads moves offset from 0 to 8.
            offset += page.count { !isAd(it) }
            ended = page.isEmpty()
            news.value = news.value.orEmpty() + page
        }
    }

    fun refresh() {
        // Cancelling first keeps the old load's page from being appended after the reset.
        loadJob?.cancel()
        offset = 0
        ended = false
        news.value = emptyList()
        loadMore()
    }
}

class NewsListViewModel : PagedListViewModel<NewsData>({ it.type == "ad" })

class VideoListViewModel : PagedListViewModel<VideoData>({ it.item_type == "ad" })
