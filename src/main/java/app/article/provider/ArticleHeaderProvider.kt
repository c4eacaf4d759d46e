/*
 * Fills the article header from the NewsDetail payload: the cover, title and time, an optional wp
 * category chip, the writer line and a foldable tag cloud. ArticleHeaderView instances are
 * recycled between items. For that reason the visibilities and the writer's top margin are set in
 * both branches, so a value from a previous article does not linger. Category, fold and tag clicks
 * go to ArticleHeaderView helpers and ArticleHeaderTagClickListener, which receive the URL from
 * buildDetailUrl.
 */
package app.article.provider

import android.graphics.drawable.Animatable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.links.NewsUrlKt
import app.detail.listener.ArticleHeaderTagClickListener
import app.news.TagFlowAdapter
import app.ui.AppUiKt
import app.util.requestManager
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.hasAOLVideo
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import com.tormevia.nmg.widget.ArticleHeaderView

class ArticleHeaderProvider : BaseItemProvider<Any>() {
    override fun convert(holder: BaseViewHolder, _item: Any) {
        val item = _item as NewsArticleVModel
        // Both casts throw if the item is not a NewsArticleVModel carrying a NewsDetail. Unlike
        // AdBannerProvider, there is no type check first.
        val data = item.payload as NewsDetail

        holder.itemView.let { root ->
            if (root is ArticleHeaderView) {
                // Articles for which hasAOLVideo is true hide the cover instead of loading it.
                if (data.hasAOLVideo()) {
                    root.coverImage.visibility = View.GONE
                } else {
                    root.coverImage.visibility = View.VISIBLE
                    root.context.requestManager()
                        .load(data.cover)
                        .into(root.coverImage)
                }
                root.titleView.text = data.title
                root.timeView.text = data.published_time

                // Computed once per bind and captured by the category and fold click handlers.
                val currentUrl = NewsUrlKt.buildDetailUrl(data)
                val firstWpCat = data.first_wp_cat
            //Set the WP cat if needed
            if(firstWpCat==null){
                root.wpCatView.visibility=View.GONE
            }else{
                //Set the cat
                root.wpCatView.visibility=View.VISIBLE
                root.wpCatText.text=firstWpCat.name
                root.wpCatView.setOnClickListener { view ->
                    ArticleHeaderView.onWpCatClick(firstWpCat, currentUrl, root, view)
                }
            }

            val writer = data.creator_editor
            if (writer.isNullOrEmpty()) {
                root.writerView.visibility = View.GONE
            } else {
                // The writer name is shown after a fixed label prefix.
                root.writerView.text = "撰文：${writer}"
                root.writerView.visibility = View.VISIBLE
                    //Add margin top if there is wp cat
                    if(firstWpCat!=null){
                        // The top margin is set only when the category chip is shown. The else
                        // branch resets it to 0 so a recycled view does not keep it.
                        root.writerView.layoutParams.let {
                            if( it is LinearLayout.LayoutParams){
                                val density: Float = root.context.getResources().getDisplayMetrics().densityDpi.toFloat()
                                // Converts 12 dp to pixels, e.g. densityDpi 480 gives 480 / 160 *
                                // 12 = 36 px.
                                val dp = (density / DisplayMetrics.DENSITY_DEFAULT*12).toInt()
                                it.topMargin=dp
                                root.writerView.layoutParams=it
                            }
                        }

                    } else (root.writerView.layoutParams as? LinearLayout.LayoutParams)?.let { it.topMargin = 0; root.writerView.layoutParams = it }
            }
            //add tag
            val list = ArrayList<String>()
            if (!data.tags.isNullOrEmpty()) {
                root.tagsLayout.visibility = View.VISIBLE
                val lp = root.tagsLayout.layoutParams as ViewGroup.MarginLayoutParams
                root.foldImage.setOnClickListener{ v ->
                    ArticleHeaderView.toggleTags(root, lp, currentUrl, v)

                }

                // item.name!! throws if any tag has no name.
                data.tags!!.forEach { item ->
                    list.add(item.name!!)
                }

                // After 200 ms on the main thread, a folded tag cloud replays its fold icon
                // animation. Calling stop before start makes it restart from the beginning.
                AppUiKt.runDelayedOnMain(root, 200L) {
                    if (root.tagFlowLayout.isFolded) {
                        (root.foldImage.drawable as? Animatable)?.let {
                            it.stop()
                            it.start()
                        }
                    }
                }

                // The adapter gets one label per tag, in the payload's order.
                root.tagFlowLayout.adapter = TagFlowAdapter(list)
                root.tagFlowLayout.setOnTagClickListener(ArticleHeaderTagClickListener(root,data))
            } else root.tagsLayout.visibility = View.GONE
            }

        }
    }

    /**
     * Must be unique among the providers registered with the same adapter.
     */
    override val itemViewType: Int
        get() {
            return 11
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(ArticleHeaderView(parent.context))
    }

    override val layoutId: Int
        get() {
            return 0
        }
}
