/*
 * Renders the comment section of an article. It collapses the row when there is nothing to show;
 * otherwise it lists the newest-ordered comments in a nested RecyclerView. item.displayedComments
 * on the model sets how many are listed and survives rebinds. The "look more" click raises that
 * count by up to DEFAULT_COLLAPSED_COMMENTS and asks the outer adapter to rebind this item, which
 * runs convert again with the larger count.
 */
package app.article.provider

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.jetsonews.R
import com.tormevia.nmg.adapter.providers.CommentItemBinder
import com.tormevia.nmg.adapter.providers.CommentItemClick
import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import app.article.helper.getModelPayload
import app.news.LoadMoreAdapter

/**
 * 评论
 */
class CommentProvider : BaseItemProvider<NewsArticleVModel>() {

    override val layoutId = R.layout.layout_article_comment

    /**
     * Items the adapter marks with type 15 are routed here.
     */
    override val itemViewType = 15

    override fun convert(helper: BaseViewHolder, item: NewsArticleVModel) {
        // Setting GONE together with height 0 makes the row take no space, even if a recycled
        // holder was last given WRAP_CONTENT.
        getModelPayload(helper, "helper", item, "item") ?: run {
            helper.itemView.visibility = View.GONE
            helper.itemView.layoutParams.height = 0
            return
        }
        if (item.payload !is List<*>) return
        // Unchecked cast; an element's type is only checked when that element is used.
        val comments = item.payload as List<CommentInfo>
        if (comments.isEmpty()) {
            helper.itemView.visibility = View.GONE
            helper.itemView.layoutParams.height = 0
            return

        } else {
            // Both are restored because a recycled holder may have been collapsed by an earlier
            // bind.
            helper.itemView.visibility = View.VISIBLE
            helper.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val recyclerView: RecyclerView = helper.itemView.findViewById(R.id.post_recycleView)
            val lookMore: TextView = helper.itemView.findViewById(R.id.tv_look_more)//查看更多

            val tvPostCommentCount: TextView =
                helper.itemView.findViewById(R.id.tv_post_comment_count)//帖子留言数量
            "留言（${comments.size}）".also { tvPostCommentCount.text = it }

            // Sorts a copy and keeps the first displayedComments; take returns everything when the
            // count exceeds the size and throws if it is negative.
            val displayData =
                comments.sortedWith(CommentDateComparator()).take(item.displayedComments)

            // The button hides once every comment is listed.
            if (comments.size == displayData.size) lookMore.visibility = View.GONE
            else lookMore.visibility = View.VISIBLE

            // A fresh layout manager and adapter are made on each bind, so the list always matches
            // this bind's displayData.
            recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context)
            val adapter = LoadMoreAdapter<CommentInfo>(null)
            adapter.items = displayData
            adapter.layoutResId = R.layout.item_comment
            adapter.hasFooter = false
            adapter.itemBinder = CommentItemBinder(this)
            adapter.onItemClickListener = CommentItemClick
            recyclerView.adapter = adapter

            // The listener captures this bind's displayData, which onLookMoreClick uses to work
            // out how many comments are still hidden.
            lookMore.setOnClickListener {
                onLookMoreClick(item, displayData, this, it)
            }
        }
    }


    companion object {
        /**
         * The most comments one "look more" click adds.
         */
        private const val DEFAULT_COLLAPSED_COMMENTS = 3
        private fun onLookMoreClick(
            item: NewsArticleVModel,
            displayData: List<CommentInfo>,
            provider: CommentProvider,
            view: View,
        ) {
            // For example, with 10 comments and 3 shown, 7 remain and 3 are added, giving 6. At 9
            // shown only 1 remains, giving 10.
            var displayedComments = item.displayedComments
            item.displayedComments =
                displayedComments + (item.payload as List<*>).size.let {
                    val i = it - displayData.size
                    if (DEFAULT_COLLAPSED_COMMENTS <= i) DEFAULT_COLLAPSED_COMMENTS else i
                }
            // getAdapter is null while the provider is not attached, and then nothing is rebound.
            // Otherwise notifyItemChanged reruns convert at this item's position.
            provider.getAdapter()?.let {
                it.notifyItemChanged(it.data.indexOf(item))
            }
        }
    }
}
