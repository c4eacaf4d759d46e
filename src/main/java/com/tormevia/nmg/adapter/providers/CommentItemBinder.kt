package com.tormevia.nmg.adapter.providers

import android.view.View
import app.article.provider.CommentProvider
import com.tormevia.nmg.model.CommentInfo

/**
 * Binds one comment row of the article's comment block.
 */
class CommentItemBinder(val provider: CommentProvider) : (View, CommentInfo, Int) -> Unit {
    override fun invoke(view: View, comment: CommentInfo, position: Int) {
    }
}

/**
 * Taps on a comment row.
 */
object CommentItemClick : (View, CommentInfo) -> Unit {
    override fun invoke(view: View, comment: CommentInfo) {
    }
}
