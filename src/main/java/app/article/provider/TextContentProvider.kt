/*
 * Shows a Content item as a plain TextView styled by its tag. Tags h1 to h4 become bold at 32, 28,
 * 24 and 18 sp, and h2 is also drawn in the primary color. Any other or missing tag uses
 * bodyTextSize in normal weight. The text is the item's content with its line breaks rewritten,
 * framed by horizontal margins.
 */
package app.article.provider

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.bodyTextSize
import com.tormevia.nmg.utils.horizontalPadding

class TextContentProvider() : BaseItemProvider<NewsArticleVModel>() {

    override val itemViewType: Int
        get() = 8

    override val layoutId: Int
        get() = 0

    override fun convert(
        helper: BaseViewHolder,
        data: NewsArticleVModel
    ) {
        val value = data.payload as Content
        val textView = helper.itemView as? TextView ?: return
        // The color is reset on every bind so that a recycled h2 view does not keep the primary
        // color.
        textView.setTextColor(Color.BLACK)

        when (value.properties?.tag) {
            "h1" -> {
                textView.textSize = 32F
                textView.setTypeface(null, Typeface.BOLD);
            }
            "h2" -> {
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.colorPrimary))
                textView.textSize = 28F
                textView.setTypeface(null, Typeface.BOLD);
            }
            "h3" -> {
                textView.textSize = 24F
                textView.setTypeface(null, Typeface.BOLD);
            }
            "h4" -> {
                textView.textSize = 18F
                textView.setTypeface(null, Typeface.BOLD);
            }
            else -> {
                textView.textSize = bodyTextSize
                textView.setTypeface(null, Typeface.NORMAL);
            }
        }
        // Raw newlines are dropped first, then each <br/> becomes a newline, so "a\nb<br/>c" shows
        // as "ab" and "c" on two lines. A null content sets null text.
        textView.text = value.properties?.content?.replace("\n", "")?.replace("<br/>", "\n")

        val layoutParam = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParam.rightMargin = horizontalPadding
        layoutParam.leftMargin = horizontalPadding
        textView.layoutParams = layoutParam
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // The view is built in code, which is why layoutId is 0.
        return BaseViewHolder(TextView(parent.context))
    }
}
