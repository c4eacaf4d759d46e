/*
 * Binds the member-only article view: the cover, title and time, a foldable tag cloud and the
 * article body. ArticleExclusiveView is recycled, so each bind first removes the content views
 * left by the previous one. Only then does generateExclusiveNewsArticle fill contentLayout for the
 * new article. Fold, tag and login clicks go to ArticleExclusiveView helpers and
 * ArticleTagClickListener.
 */
package app.article.provider

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.detail.listener.ArticleTagClickListener
import app.news.TagFlowAdapter
import app.ui.AppUiKt
import app.util.requestManager
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.nmg.R
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.utils.generateExclusiveNewsArticle
import com.tormevia.nmg.widget.ArticleExclusiveView

class ExclusiveArticleProvider : BaseItemProvider<Any>() {
    override fun convert(holder: BaseViewHolder, _item: Any) {
        val item = _item as NewsArticleVModel
        // Both casts throw if the item is not a NewsArticleVModel carrying a NewsDetail.
        val data = item.payload as NewsDetail

        holder.itemView.let { root ->
            if (root is ArticleExclusiveView) {
                root.context.requestManager()
                    .load(data.cover)
                    .into(root.coverImage)
                root.titleView.text = data.title
                root.timeView.text = data.published_time

                //add tag
                val list = ArrayList<String>()
                if (!data.tags.isNullOrEmpty()) {
                    root.tagsLayout.visibility = View.VISIBLE
                    val lp = root.tagsLayout.layoutParams as ViewGroup.MarginLayoutParams
                    root.foldImage.setOnClickListener {
                        ArticleExclusiveView.toggleFold(root, lp, it)
                    }
                    data.tags!!.forEach { item ->
                        list.add(item.name!!)
                    }
                    // After 200 ms, a folded tag cloud replays its fold icon. Only an
                    // AnimatedVectorDrawable is restarted here; other drawables are skipped.
                    AppUiKt.runDelayedOnMain(root, 200L) {
                        if (root.tagFlowLayout.isFolded) {
                            (root.foldImage.drawable as? AnimatedVectorDrawable)?.also {
                                it.stop()
                                it.start()
                            }
                        }
                    }

                    root.tagFlowLayout.adapter = TagFlowAdapter(list)
                    root.tagFlowLayout.setOnTagClickListener(ArticleTagClickListener(root, data))
                } else root.tagsLayout.visibility = View.GONE

                //make content
                for (i in root.contentFrame.childCount - 1 downTo 2) {
                    // Removing from the last index down to 2 keeps the first two children and
                    // keeps the remaining indices valid. For example, 5 children lose indices 4, 3
                    // and 2.
                    root.contentFrame.removeViewAt(i)
                }
                // A missing button is tolerated; the login listener is then simply not set.
                val loginBtn = root.memberExclusiveView.findViewById<Button?>(R.id.tv_member_btn)
                loginBtn?.setOnClickListener { v ->
                    ArticleExclusiveView.onLoginClick(data, root, v)
                }

                // Runs after the clean-up above, so content from the previous bind is not kept
                // alongside the new article.
                root.context.generateExclusiveNewsArticle(root.contentLayout, data)

            }
        }
    }

    /**
     * Must be unique among the providers registered with the same adapter.
     */
    override val itemViewType: Int
        get() {
            return 17
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(ArticleExclusiveView(parent.context))
    }

    override val layoutId: Int
        get() {
            return 0
        }
}
