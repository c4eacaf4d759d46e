package com.tormevia.nmg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.net.RepositoryImp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

/**
 * Loads a playlist's videos page by page into videos; refresh and setPlayListId restart from
 * offset 0.
 */
class VideoDetailListViewModel: BaseViewModel() {
    private var offset = 0
    private var loading = false
    private var refreshing : Boolean = false
    private var loadJob: Job? = null
    /**
     * Stays -1 until setPlayListId is called, so an earlier loadDatas requests with -1.
     */
    private var playListId: Int = -1
    val videos = MutableLiveData<List<VideoData>>()
    private val repository = RepositoryImp()

    fun loadDatas(){

        // prevent loading more if already loading
        if(loading)return

        // set loading flag as true (don't start loading before current loading finishes)
        loading = true


        // load more videos
        loadJob = launch {

            val posts1 = repository.getVideoByPlayList(offset, playListId)

            refreshing = false
            loading = false

            // add new posts
            val list = ArrayList(videos.value?: emptyList())
            // Appending to a copy posts a new list instance to observers.
            list.addAll(posts1.data)
            videos.value = list


            // set offset for new start
            val contentData = posts1.data.filter { it.item_type != "ad" }
            // Ads are not counted, so the next page starts after content items only: 10 items with
            // 2 ads move offset by 8.
            offset += contentData.size

        }
        loadJob?.invokeOnCompletion { if (it !is CancellationException) loading = false }
    }



    fun refresh() {
        refreshing = true
        videos.value = emptyList()
        // Cancels any load-more in flight so its page is not appended after the list is cleared.
        loadJob?.cancel()
        offset = 0
        loading = true

        // reload from the start, whether or not a load is in progress
        loadJob = launch {

            val posts1 = repository.getVideoByPlayList(offset, playListId)

            refreshing = false
            loading = false

            // add new posts
            val list = ArrayList(videos.value?: emptyList())
            list.addAll(posts1.data)
            videos.value = list


            // set offset for new start
            val contentData = posts1.data.filter { it.item_type != "ad" }
            offset += contentData.size

        }
        loadJob?.invokeOnCompletion { if (it !is CancellationException) loading = false }
    }

    fun setPlayListId(playListId: Int) {
        // The same id keeps the current list; no reload.
        if(this.playListId == playListId)return
        this.playListId = playListId
        refreshing = true
        loading = false
        videos.value = emptyList()

        refresh()
    }
}
