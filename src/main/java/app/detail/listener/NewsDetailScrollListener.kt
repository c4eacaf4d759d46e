/*
 * Turns the settled scroll position of the article list into a depth step of 0, 25, 50, 75 or 100
 * and reports each new highest step per news id through TrackingManager. When the adapter holds a
 * customType 11 row for newsDetailView.news, depth before that row is measured against it for
 * currentNews, and depth past it is measured against the remaining rows for news. Without that
 * row, depth is measured against the whole list. The scrollProgress map and the tagsTracked flag
 * on newsDetailView keep each step and the tags event from being sent twice. When handling falls
 * through the tracking and the list is back at the top, an active video player may be shown and
 * resumed.
 */
package app.detail.listener

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.links.NewsUrlKt
import app.news.NewsArticleAdapter
import com.aol.mobile.sdk.player.view.PlayerView
import com.tormevia.nmg.R
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.widget.NewsDetailView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Keeps no state of its own; progress, flags and player state are all read from and written to
 * newsDetailView.
 */
class NewsDetailScrollListener(val newsDetailView: NewsDetailView) : RecyclerView.OnScrollListener() {

    /**
     * Acts only when scrolling settles and the adapter is a non-empty NewsArticleAdapter; every
     * other case is ignored.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val adapter = recyclerView.adapter
        if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null && adapter.itemCount != 0) {
            val newsAdapter = adapter as? NewsArticleAdapter ?: return
            val newsId = newsDetailView.news?.id
            // Position of this news item's customType 11 row, or -1 when news is null or no row
            // matches; it splits the list into a part before and a part after.
            val index = if (newsDetailView.news == null) -1 else newsAdapter.data.indexOfFirst { it.customType == 11 && it.newsId == newsId.toString() }
            // The last visible position serves as reading depth and is -1 when nothing is laid
            // out; the cast requires a LinearLayoutManager.
            val scrollPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (index != -1) {
                if (scrollPosition < 0) return
                var matchScrollPercentage: Int? = null
                // Before the marker row, depth is measured against index: index 10 and position 5
                // give 50. At or past the row, this value is fixed at 100 and the remaining rows
                // give matchScrollPercentage.
                val adsScrollPercentage = when {
                    scrollPosition >= index -> {
                        if (newsAdapter.data.size - index != 0) {
                            val total = newsAdapter.data.size - index
                            val progress = scrollPosition - index
                            // Example: size 40, index 10, position 20 gives total 30, and 10 * 100
                            // / 30 = 33.3 steps down to 25.
                            matchScrollPercentage = (progress * 100f / total).scrollPercentage()
                        }
                        100
                    }
                    else -> ((scrollPosition * 100f / index).scrollPercentage())
                }

                // currentNews must be set by this point, because !! throws otherwise.
                val currentNews = newsDetailView.currentNews!!
                val currentProgress = newsDetailView.scrollProgress[currentNews.id] ?: 0

                //Track global progress scroll
                if (adsScrollPercentage > currentProgress) {
                    // Only a higher step is stored and sent, so repeated idles at the same depth
                    // report nothing.
                    newsDetailView.scrollProgress[currentNews.id!!] = adsScrollPercentage
                    TrackingManager.instance.difLocalScrollFirebase(
                            adsScrollPercentage,
                            currentNews.id.toString(),
                            currentNews.title.toString())
                }

                // for tracking on view threshold
                if (matchScrollPercentage == null) {
                    // matchScrollPercentage is null when the position is still before the marker
                    // row, so threshold tracking stops there.
                    newsDetailView.shouldTrackScroll = false
                    return
                }

                if (newsDetailView.news == null) {
                    newsDetailView.shouldTrackScroll = false
                    return
                }

                // While tagsTracked stays true, the tags and view events below are not sent again.
                if (!newsDetailView.tagsTracked) {
                    // Finds the customType 1 row for this news; if none matches, tagsIndex is -1
                    // and the check below passes at once.
                    val tagsIndex = newsAdapter.data.indexOfFirst { it.newsId == newsId?.toString() && it.customType == 1 }
                    if (scrollPosition >= tagsIndex) {
                        newsDetailView.tagsTracked = true
                        // track tags
                        val bundle = Bundle()
                        newsDetailView.news?.run {
                            tags?.run {
                                // Sends at most the first three tags, keyed tag_1 to tag_3.
                                take(3).forEachIndexed { index, data ->
                                    bundle.putString("tag_${index + 1}", data.name)
                                }
                            }

                            // year_publish
                            val yearPublish = try {
                                // Reformats published_time from "yyyy-MM-dd HH:mm:ss" to
                                // "MM-yyyy"; a null or unparsable time gives null and the key is
                                // left out.
                                this.published_time?.run {
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(this)?.run {
                                        SimpleDateFormat("MM-yyyy", Locale.ENGLISH).format(this)
                                    }
                                }
                            } catch (e: Exception) {
                                null
                            }
                            yearPublish?.run { bundle.putString("publish_year_month", this) }

                            wp_cats?.run {
                                // Only the first wp category's name is sent.
                                firstOrNull()?.let { wpCat -> bundle.putString("wp_category", wpCat.name) }
                            }
                            bundle.putInt("lazy_scroll", 1)
                            bundle.putString("no_of_ad_display", numberOfAds.toString())
                            bundle.putString("nature", "native")
                            TrackingManager.instance.detailGAViewEventTrack(NewsUrlKt.buildDetailUrl(this), "article", bundle)
                            TrackingManager.instance.viewVideo(
                                    this.id.toString(),
                                    this.author?.website ?: "",
                                    this.title ?: "",
                                    this.post_id?.toString() ?: "",
                                    this.published_time)
                        }
                    }
                }

                // This threshold progress is keyed by news's id, while the global progress above
                // is keyed by currentNews's id.
                val progress = newsDetailView.scrollProgress[newsDetailView.news!!.id] ?: 0

                if (matchScrollPercentage > progress) {
                    newsDetailView.scrollProgress[newsDetailView.news!!.id!!] = matchScrollPercentage
                    TrackingManager.instance.difLocalScrollFirebase(
                            matchScrollPercentage,
                            newsDetailView.news!!.id.toString(),
                            newsDetailView.news!!.title.toString())
                }
            } else {
                // Without a marker row, depth is position over the full list size: size 40 and
                // position 30 give 75.
                val newsItem = newsDetailView.currentNews ?: return
                val rateScroll = ((scrollPosition * 100f / newsAdapter.data.size).scrollPercentage())

                // A step of 0 ends handling, so the video check below is skipped.
                if (rateScroll == 0) return

                if (rateScroll > (newsDetailView.scrollProgress[newsItem.id] ?: 0)) {
                    newsDetailView.scrollProgress[newsItem.id!!] = rateScroll
                    TrackingManager.instance.difLocalScrollFirebase(rateScroll, newsItem.id.toString(), newsItem.title.toString())
                    // Returning after a report means the video check runs only when no new step
                    // was sent.
                    return
                }
            }

            // The player comes back only for an undismissed video and only once the list is
            // scrolled fully to the top (offset 0).
            if (newsDetailView.hasAOLVideo && !newsDetailView.isVideoDismissed) {

                if (recyclerView.computeVerticalScrollOffset() > 0) {
                    return
                } else {
                    if (newsDetailView.isVideoActive) {
                        // Marks the player open, shows the player and its close button, then
                        // resumes the binder; nothing happens when the video isn't active.
                        newsDetailView.setVideoPlayerClosed(false)
                        newsDetailView.findViewById<PlayerView>(R.id.videoPlayerView).visibility = View.VISIBLE
                        newsDetailView.findViewById<ImageButton>(R.id.videoCloseBtn).visibility = View.VISIBLE

                        newsDetailView.binder?.onResume()
                    }
                }
            }
        }
    }

    // Rounds the percentage and steps it down to 0, 25, 50, 75 or 100
    private fun Float.scrollPercentage(): Int {
        val percentage = roundToInt()
        return when {
            percentage >= 100 -> 100
            percentage >= 75 -> 75
            percentage >= 50 -> 50
            // Values from 25 to 49 fall to the else branch; 49.6 rounds to 50 and gives 50, and
            // negative inputs give 0.
            percentage < 25 -> 0
            else -> 25
        }
    }
}
