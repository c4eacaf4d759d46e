/*
 * Shows an embedded YouTube player for a Content item whose properties carry a media URL. convert
 * extracts the video id from that URL. It then adds a CueVideoAction for that id as a listener on
 * the YouTubePlayerView inside the YoutubeView. onCreateViewHolder creates each YoutubeView with
 * the lifecycle given to this provider.
 */
package app.article.provider

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.tormevia.nmg.R
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.horizontalPadding
import com.tormevia.nmg.widget.YoutubeView
import app.detail.listener.CueVideoAction

class YoutubeProvider(val lifecycle: Lifecycle) : BaseItemProvider<NewsArticleVModel>() {

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = 0

    override fun convert(
        helper: BaseViewHolder,
        data: NewsArticleVModel
    ) {
        val value = data.payload as Content

        // Null properties leave the view unbound.
        value.properties?.let {
            val url = it.embeded_media

            // Video id: the v parameter of "?v=" links, otherwise the last path segment
            val youtubeId =
                if (url.indexOf("?v=") > 0) {
                    url.substring(url.indexOf("?v=") + 3).substringBefore("&")
                } else {
                    if (url.indexOf("?") > 0) {
                        // For example, "host/abc12?t=5" takes the text between the last "/" and
                        // the first "?", giving "abc12".
                        url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"))
                    } else {
                        // For example, "host/embed/abc12" yields "abc12".
                        url.substring(url.lastIndexOf("/") + 1, url.length)
                    }
                }

            (helper.itemView as? YoutubeView)?.let { youtubeView ->
                val youTubePlayerView = youtubeView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
                youTubePlayerView.addYouTubePlayerListener(CueVideoAction(youtubeId))
                val layoutParam = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParam.rightMargin = horizontalPadding
                layoutParam.leftMargin = horizontalPadding
                youtubeView.layoutParams = layoutParam
            }
        }


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return BaseViewHolder(YoutubeView(parent.context, null, lifecycle))
    }
}
