/*
 * Renders a plain text paragraph of an article in a TextView built in code. It takes the text from
 * the item's Content payload and sets side margins on each bind.
 */
package app.article.provider

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.bodyTextSize
import com.tormevia.nmg.utils.horizontalPadding
import app.article.helper.getModelPayload

class TextProvider : BaseItemProvider<NewsArticleVModel>() {

    /**
     * Zero because the TextView is created in onCreateViewHolder rather than inflated.
     */
    override val layoutId = 0

    /**
     * Items the adapter marks with type 6 are routed here.
     */
    override val itemViewType = 6

    override fun convert(helper: BaseViewHolder, item: NewsArticleVModel) {
        // The payload must be a non-null Content; a missing properties object or content leaves
        // the view with no text.
        val data = getModelPayload(helper, "helper", item, "data") as Content
        (helper.itemView as? TextView)?.let {
            it.text = data.properties?.content
            // Params are replaced on each bind so the margins always equal horizontalPadding.
            it.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = horizontalPadding
                leftMargin = horizontalPadding
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(
            TextView(context).apply {
                textSize = bodyTextSize
                setTextColor(Color.parseColor("#999999"))
            }
        )
}
