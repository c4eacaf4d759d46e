/*
 * Shows a block of suggested news, or collapses it when there is nothing to suggest. For a
 * non-empty List<NewsData> payload, convert fills the nested RecyclerView with a fresh
 * LoadMoreAdapter on every bind. That adapter's binder and click handler both receive this
 * provider, and the click handler also gets the list and the page view URL.
 */
package app.article.provider

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.jetsonews.R
import com.tormevia.nmg.adapter.providers.SuggestionItemBinder
import com.tormevia.nmg.adapter.providers.SuggestionItemClick
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import app.news.LoadMoreAdapter

class SuggestionListProvider() : BaseItemProvider<NewsArticleVModel>() {

    override val itemViewType: Int
        get() = 14

    override val layoutId: Int
        get() = R.layout.layout_article_suggestion

    override fun convert(
        helper: BaseViewHolder,
        item: NewsArticleVModel
    ) {
        // Hide the whole block when there are no suggestions
        if (item.payload == null) {
            helper.itemView.visibility = View.GONE
            // The height is set to zero as well as GONE so the row takes no space in the outer
            // list.
            helper.itemView.layoutParams.height = 0
        } else if ((item.payload as List<NewsData>).isEmpty()) {
            helper.itemView.visibility = View.GONE
            helper.itemView.layoutParams.height = 0
        } else {
            helper.itemView.visibility = View.VISIBLE
            // The size is restored here because a recycled holder may still carry the collapsed
            // height of 0.
            helper.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // If there is no recyclerView child, the item stays visible but empty.
            helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                this.layoutManager = LinearLayoutManager(helper.itemView.context)
                setHasFixedSize(true)

                val itemList = item.payload as List<NewsData>
                val pageViewUrl = item.pageViewURL

                val suggestionAdapter = LoadMoreAdapter<NewsData?>( null)
                suggestionAdapter.apply {
                    items = itemList
                    hasFooter = false
                    itemBinder = SuggestionItemBinder(this@SuggestionListProvider)
                    onItemClickListener = SuggestionItemClick(itemList, pageViewUrl, this@SuggestionListProvider)
                }
                this.adapter = suggestionAdapter

            }
        }
    }
}
