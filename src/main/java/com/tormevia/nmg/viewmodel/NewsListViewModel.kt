package com.tormevia.nmg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.net.RepositoryImp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Loads a news list page by page from fetch(offset) into news. Ad rows are not counted in the
 * offset; an empty page ends the list.
 */
class NewsListViewModel : BaseViewModel() {
    val news = MutableLiveData<List<NewsData>>()
    var ended = false
        private set
    lateinit var fetch: suspend RepositoryImp.(Int) -> ResponseData<List<NewsData>>
    private var offset = 0
    private var loadJob: Job? = null
    private val repository = RepositoryImp()

    fun loadMore() {
        if (loadJob?.isActive == true || ended) return
        loadJob = launch {
            val page = withContext(Dispatchers.IO) { repository.fetch(offset) }.data
            offset += page.count { it.type != "ad" }
            ended = page.isEmpty()
            news.value = news.value.orEmpty() + page
        }
    }

    fun refresh() {
        loadJob?.cancel()
        offset = 0
        ended = false
        news.value = emptyList()
        loadMore()
    }
}
