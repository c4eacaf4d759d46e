/*
 * Shows an article's cover, title, date and tags, plus either contentLayout or memberExclusiveView
 * depending on whether the article is locked. Each constructor inflates the same layout and binds
 * the child views; bindView then fills them from a NewsDetail and installs listeners for login,
 * tag taps and folding. Folding rewrites the height in tagsLayout's MarginLayoutParams, and
 * foldTagAreaExpanded decides the direction of the next tap. The companion object repeats these
 * actions as static functions that take the view explicitly.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.AppUiKt.inflateInto
import app.links.NewsUrlKt.buildDetailUrl
import app.util.dpToPx
import com.squareup.picasso.Picasso
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.utils.TrackingManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class ArticleExclusiveView : FrameLayout {

    /**
     * The layout is inflated before any findViewById, so the lookups resolve against its children;
     * the lateinit fields are usable only once a constructor body has run.
     */
    @JvmOverloads
    constructor(context: Context) : super(context) {
        inflateInto(this, R.layout.layout_article_member_exclusive)
        contentFrame = findViewById(R.id.fl_content_view)
        contentLayout = findViewById(R.id.ll_content_view)
        memberExclusiveView =  findViewById(R.id.member_exclusive)
        coverImage = findViewById(R.id.iv_cover)
        titleView = findViewById(R.id.tv_detail_title)
        timeView = findViewById(R.id.tv_time)
        tagsLayout = findViewById(R.id.rl_tags)
        foldImage  = findViewById(R.id.iv_fold)
        tagFlowLayout = findViewById(R.id.mflowlayout)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateInto(this, R.layout.layout_article_member_exclusive)
        contentFrame = findViewById(R.id.fl_content_view)
        contentLayout = findViewById(R.id.ll_content_view)
        memberExclusiveView =  findViewById(R.id.member_exclusive)
        coverImage = findViewById(R.id.iv_cover)
        titleView = findViewById(R.id.tv_detail_title)
        timeView = findViewById(R.id.tv_time)
        tagsLayout = findViewById(R.id.rl_tags)
        foldImage  = findViewById(R.id.iv_fold)
        tagFlowLayout = findViewById(R.id.mflowlayout)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateInto(this, R.layout.layout_article_member_exclusive)
        contentFrame = findViewById(R.id.fl_content_view)
        contentLayout = findViewById(R.id.ll_content_view)
        memberExclusiveView =  findViewById(R.id.member_exclusive)
        coverImage = findViewById(R.id.iv_cover)
        titleView = findViewById(R.id.tv_detail_title)
        timeView = findViewById(R.id.tv_time)
        tagsLayout = findViewById(R.id.rl_tags)
        foldImage  = findViewById(R.id.iv_fold)
        tagFlowLayout = findViewById(R.id.mflowlayout)
    }

    lateinit var contentFrame: FrameLayout
    lateinit var contentLayout: LinearLayout
    lateinit var memberExclusiveView: MemberExclusiveView
    lateinit var coverImage: ImageView
    lateinit var titleView: TextView
    lateinit var timeView: TextView
    lateinit var tagsLayout: RelativeLayout
    lateinit var foldImage: ImageView
    lateinit var tagFlowLayout: TagFlowLayout
    /**
     * Starts true, so the first tap on foldImage unfolds the tag area to WRAP_CONTENT with the
     * fold_up icon; each tap flips it.
     */
    private var foldTagAreaExpanded = true



    fun bindView(article: NewsDetail) {
        // image
        Picasso.get().load(Uri.parse(article.img_view)).into(coverImage)

        // title
        titleView.text = article.title

        // time
        timeView.text = article.formattedDate

        // A locked article hides contentLayout, any other hides memberExclusiveView, so only one
        // of the two panels stays visible.
        if (article.locked) contentLayout.visibility = View.GONE else memberExclusiveView.visibility = View.GONE

        val messageTextView: TextView = memberExclusiveView.findViewById(R.id.warnMessage)
        // The suffix is appended to the text the message view already holds, and only when
        // lock_limit equals "L".
        if (article.lock_limit == "L") messageTextView.text = "${messageTextView.text} (限制写手)"

        // Only locked articles get the login handler: it logs a tracking event with the article's
        // detail URL, then opens LoginActivity with INTENT_FROM_DETAIL set to true.
        if (article.locked)
            memberExclusiveView.findViewById<TextView>(R.id.tv_member_btn)
                .setOnClickListener {
                    val articleUrl = buildDetailUrl(article)
                    TrackingManager.instance.trackEvent("member_exclusive_article", null, articleUrl)
                    val intent = Intent(context, LoginActivity::class.java)
                    intent.putExtra("INTENT_FROM_DETAIL", true)
                    context.startActivity(intent)
                }


        // position indexes article.tags, the list the adapter is built from; the !! holds because
        // this listener is registered only inside the tags?.apply block.
        val tagClickListener = TagFlowLayout.OnTagClickListener { _, position, _ ->
            TagListActivity.start(context, article.tags!![position].id, article.tags!![position].name, "tag")
            true
        }
        // tagsLayout's params must be margin-based or this cast throws ClassCastException; the one
        // params object is captured by the toggle and mutated on every tap.
        val layoutParams : ViewGroup.MarginLayoutParams  = tagsLayout.layoutParams as ViewGroup.MarginLayoutParams

        val toggleFoldArea = OnClickListener {
            if (foldTagAreaExpanded) {
                foldImage.setImageResource(R.drawable.fold_up)
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                foldImage.setImageResource(R.drawable.fold_down)
                val scale = context.resources.displayMetrics.density
                // Adding 0.5 rounds the pixel value: at density 2.0, 60*2+0.5=120.5 truncates to
                // 120 px; at 2.625 it gives 158.0, so 158 px.
                layoutParams.height = (60 * scale + 0.5f).toInt()
            }
            // Reassigning layoutParams, rather than only editing height, makes the view lay out
            // again so the new height shows.
            tagsLayout.layoutParams = layoutParams
            foldTagAreaExpanded = !foldTagAreaExpanded
        }

        //click listener
        foldImage.setOnClickListener(toggleFoldArea)

        // With null tags the flow layout gets no adapter and no tag listener.
        article.tags?.apply {
            tagFlowLayout.setOnTagClickListener(tagClickListener)
            val tagsAdapter = TagAdapter(this)
            tagFlowLayout.adapter = tagsAdapter
            tagsAdapter.notifyDataChanged()
            // Runs on every layout pass; the fold icon appears only while the tags measure taller
            // than 70f.dpToPx(), so a short list keeps the toggle hidden.
            tagFlowLayout.viewTreeObserver.addOnGlobalLayoutListener {
                if(tagFlowLayout.measuredHeight > 70f.dpToPx()) {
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
         * Reads and flips the given view's private foldTagAreaExpanded, so it shares fold state
         * with the listener set in bindView.
         */
        @JvmStatic
        fun toggleFold(view: ArticleExclusiveView, layoutParams: ViewGroup.MarginLayoutParams, v: View) {
            if (view.foldTagAreaExpanded) {
                view.foldImage.setImageResource(R.drawable.fold_up)
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                view.foldImage.setImageResource(R.drawable.fold_down)
                layoutParams.height = (60 * view.resources.displayMetrics.density + 0.5f).toInt()
            }
            view.tagsLayout.layoutParams = layoutParams
            view.foldTagAreaExpanded = !view.foldTagAreaExpanded
        }

        @JvmStatic
        fun onLoginClick(detail: NewsDetail, view: ArticleExclusiveView, v: View) {
            TrackingManager.instance.trackEvent("member_exclusive_article", null, buildDetailUrl(detail))
            view.context.startActivity(Intent(view.context, LoginActivity::class.java).putExtra("INTENT_FROM_DETAIL", true))
        }

        /**
         * Throws if detail.tags is null, because of !!; position must fall inside the tags list.
         */
        @JvmStatic
        fun handleTagClick(view: ArticleExclusiveView, detail: NewsDetail, v: View?, position: Int, parent: FlowLayout?) {
            TagListActivity.start(view.context, detail.tags!![position].id, detail.tags!![position].name, "tag")
        }
    }
}
