/*
 * Copies a comment's nickname, message and created_at straight into the row's three text views,
 * with no formatting of the time.
 */
package com.tormevia.nmg.adapter.providers

import android.view.View
import android.widget.TextView
import app.article.provider.CommentProvider
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.CommentInfo

/**
 * Binds one comment row of the article's comment block.
 */
class CommentItemBinder(val provider: CommentProvider) : (View, CommentInfo, Int) -> Unit {
    /**
     * Each text view is looked up by id on every bind; nothing is cached between binds.
     */
    override fun invoke(view: View, comment: CommentInfo, position: Int) {
        view.findViewById<TextView>(R.id.tv_comment_name).text = comment.nickname
        view.findViewById<TextView>(R.id.tv_comment_content).text = comment.message
        view.findViewById<TextView>(R.id.tv_comment_time).text = comment.created_at
    }
}

/**
 * Taps on a comment row.
 */
object CommentItemClick : (View, CommentInfo) -> Unit {
    override fun invoke(view: View, comment: CommentInfo) {
    }
}
