/*
 * Fills an article header with cover, title, date, a writer line, an optional category link and a
 * foldable tag list from a NewsDetail. Each constructor inflates the layout and binds child views;
 * bindView sets text and image and installs click listeners that log TrackingManager events under
 * the article's page-view URL and open TagListActivity. The tag area switches between a fixed
 * height and WRAP_CONTENT by rewriting tagsLayout's MarginLayoutParams, with foldTagAreaExpanded
 * choosing the direction of the next tap. The companion object offers the category, fold and tag
 * actions as static functions taking the view.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.utils.TrackingManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import app.util.dpToPx
import app.ui.AppUiKt.inflateInto

class ArticleHeaderView : FrameLayout {
    /**
     * Inflation comes first so the findViewById calls find the header's children; the lateinit
     * fields are set only once a constructor body completes.
     */
    @JvmOverloads
    constructor(context: Context) : super(context) {
        inflateInto(this, R.layout.layout_article_content_header)
        coverImage  = findViewById(R.id.iv_cover)
        titleView = findViewById(R.id.tv_detail_title)
        timeView = findViewById(R.id.tv_time)
        wpCatView = findViewById(R.id.wp_cat_view)
        wpCatText = findViewById(R.id.tv_wp_cat)
        writerView = findViewById(R.id.tv_writer)
        tagsLayout = findViewById(R.id.rl_tags)
        foldImage  = findViewById(R.id.iv_fold)
        tagFlowLayout = findViewById(R.id.mflowlayout)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateInto(this, R.layout.layout_article_content_header)
        coverImage  = findViewById(R.id.iv_cover)
        titleView = findViewById(R.id.tv_detail_title)
        timeView = findViewById(R.id.tv_time)
        wpCatView = findViewById(R.id.wp_cat_view)
        wpCatText = findViewById(R.id.tv_wp_cat)
        writerView = findViewById(R.id.tv_writer)
        tagsLayout = findViewById(R.id.rl_tags)
        foldImage  = findViewById(R.id.iv_fold)
        tagFlowLayout = findViewById(R.id.mflowlayout)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateInto(this, R.layout.layout_article_content_header)
        coverImage  = findViewById(R.id.iv_cover)
        titleView = findViewById(R.id.tv_detail_title)
        timeView = findViewById(R.id.tv_time)
        wpCatView = findViewById(R.id.wp_cat_view)
        wpCatText = findViewById(R.id.tv_wp_cat)
        writerView = findViewById(R.id.tv_writer)
        tagsLayout = findViewById(R.id.rl_tags)
        foldImage  = findViewById(R.id.iv_fold)
        tagFlowLayout = findViewById(R.id.mflowlayout)
    }

    lateinit var coverImage: ImageView
    lateinit var titleView: TextView
    lateinit var timeView: TextView
    lateinit var wpCatView: RelativeLayout
    lateinit var wpCatText: TextView
    lateinit var writerView:TextView
    lateinit var tagsLayout: RelativeLayout
    lateinit var foldImage: ImageView
    lateinit var tagFlowLayout: TagFlowLayout
    /**
     * Starts true, so the first tap expands the tags to WRAP_CONTENT and logs the expand event;
     * each tap flips it.
     */
    private var foldTagAreaExpanded = true


    fun bindView(article: NewsDetail) {
        // A null pageViewURL becomes an empty string, so every tracking call inside bindView
        // receives a non-null URL.
        val pageViewURL = article.pageViewURL ?: ""

        // image
        Picasso.get().load(Uri.parse(article.img_view)).into(coverImage)

        // title
        titleView.text = article.title

        // time
        timeView.text = article.formattedDate

        // writer
        writerView.text = "寫作 " + article.editors

        // The !! holds because this listener is registered only inside the tags?.apply block
        // below; position indexes the same list the adapter shows.
        val tagClickListener = TagFlowLayout.OnTagClickListener { _, position, _ ->
            TagListActivity.start(context, article.tags!![position].id, article.tags!![position].name, "tag")
            true
        }

        // wordpress category view
        val cat = article.wp_category
        // With a category, a tap logs a "click" event whose bundle carries item_type, item_name
        // and the id as a string, then opens TagListActivity with the id, name, website and type
        // "type_wp_cat"; without one the row is hidden and gets no listener.
        if (cat != null) {
            wpCatView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("item_type", "theme_item")
                bundle.putString("item_name", cat.name)
                bundle.putString("item_id", cat.id.toString())
                TrackingManager.instance.trackEvent("click", bundle, pageViewURL)
                val intent = Intent(context, TagListActivity::class.java)
                intent.putExtra("tag_id", cat.id)
                intent.putExtra("tag_name", cat.name)
                intent.putExtra("website", cat.website)
                intent.putExtra("type", "type_wp_cat")
                context.startActivity(intent)
            }
            wpCatText.text = cat.name
        } else {
            wpCatView.visibility = View.GONE
        }

        // tagsLayout's params must be margin-based or this cast throws ClassCastException; the
        // toggle keeps this one object and mutates it on each tap.
        val layoutParams : ViewGroup.MarginLayoutParams  = tagsLayout.layoutParams as ViewGroup.MarginLayoutParams

        // Only expanding logs an event; collapsing pins the height to 60f.dpToPx(), truncated by
        // toInt, so a value of 157.5 becomes 157 px.
        val toggleFoldArea = OnClickListener {
            if (foldTagAreaExpanded) {
                foldImage.setImageResource(R.drawable.fold_up)
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                TrackingManager.instance.trackEvent("article_detail_tag_expand_btn_click", null, pageViewURL)
            } else {
                foldImage.setImageResource(R.drawable.fold_down)
                layoutParams.height = 60f.dpToPx().toInt()
            }
            // Reassigning the params object makes tagsLayout lay out again with the new height.
            tagsLayout.layoutParams = layoutParams
            foldTagAreaExpanded = !foldTagAreaExpanded
        }

        //click listener
        foldImage.setOnClickListener(toggleFoldArea)
        // With null tags the flow layout gets neither adapter nor tag listener.
        article.tags?.apply {
            tagFlowLayout.setOnTagClickListener(tagClickListener)
            val tagsAdapter = TagAdapter(this)
            tagFlowLayout.adapter = tagsAdapter
            tagsAdapter.notifyDataChanged()
            // Fires on every layout pass; the threshold 70f.dpToPx() is truncated to Int before
            // comparison, and the fold icon shows only while the tags measure taller than it.
            tagFlowLayout.viewTreeObserver.addOnGlobalLayoutListener {
                if(tagFlowLayout.measuredHeight > 70f.dpToPx().toInt()) {
                    foldImage.visibility = View.VISIBLE
                }
                else {
                    foldImage.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Same category action as the listener in bindView, but pageViewURL is passed to
         * trackEvent as received, null included.
         */
        @JvmStatic
        fun onWpCatClick(cat: NewsDetail.WpCategory, pageViewURL: String?, view: ArticleHeaderView, v: View) {
            val bundle = Bundle()
            bundle.putString("item_type", "theme_item")
            bundle.putString("item_name", cat.name)
            bundle.putString("item_id", cat.id.toString())
            TrackingManager.instance.trackEvent("click", bundle, pageViewURL)
            view.context.startActivity(Intent(view.context, TagListActivity::class.java).putExtra("tag_id", cat.id)
                .putExtra("tag_name", cat.name).putExtra("website", cat.website).putExtra("type", "type_wp_cat"))
        }

        /**
         * Mutates the caller's layout params and the given view's fold flag, so it shares state
         * with the toggle installed by bindView.
         */
        @JvmStatic
        fun toggleTags(view: ArticleHeaderView, layoutParams: ViewGroup.MarginLayoutParams, pageViewURL: String?, v: View) {
            if (view.foldTagAreaExpanded) {
                view.foldImage.setImageResource(R.drawable.fold_up)
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                TrackingManager.instance.trackEvent("article_detail_tag_expand_btn_click", null, pageViewURL)
            } else {
                view.foldImage.setImageResource(R.drawable.fold_down)
                layoutParams.height = 60f.dpToPx().toInt()
            }
            view.tagsLayout.layoutParams = layoutParams
            view.foldTagAreaExpanded = !view.foldTagAreaExpanded
        }

        /**
         * Throws if news.tags is null, because of !!; position must fall inside the tags list.
         */
        @JvmStatic
        fun onTagClick(view: ArticleHeaderView, news: NewsDetail, v: View?, position: Int, parent: FlowLayout?) {
            TagListActivity.start(view.context, news.tags!![position].id, news.tags!![position].name, "tag")
        }
    }
}
