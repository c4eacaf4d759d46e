/*
 * Adds network actions to NewsDetailView: loading comments and suggestions, posting a comment and
 * toggling a bookmark. Each one runs through request, which launches in the view's lifecycle
 * scope, makes the call on the IO dispatcher and only logs a failure. The comment and suggestion
 * loads apply results only while news is still the captured article, so a late reply for an
 * earlier article is dropped.
 */
package com.tormevia.nmg.widget

import android.content.Intent
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.coroutineScope
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.addBookmark
import com.tormevia.nmg.net.getComments
import com.tormevia.nmg.net.getNews
import com.tormevia.nmg.net.postComment
import com.tormevia.nmg.net.removeBookmark
import com.tormevia.nmg.utils.LotameHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

private val repository = RepositoryImp()

/**
 * Uses the view's lifecycle field, which setNews sets before loadExtras runs. Any exception,
 * including cancellation, is logged and dropped.
 */
private fun NewsDetailView.request(block: suspend () -> Unit) = lifecycle.coroutineScope.launch {
    try {
        block()
    } catch (e: Exception) {
        Log.d("NewsDetailView", "request failed: ${e.message}")
    }
}

private suspend fun <T> io(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

/**
 * True when a non-empty token is stored; otherwise opens LoginActivity and returns false.
 */
private fun NewsDetailView.signedIn(): Boolean {
    if (!NmgApplication.instance.preferences.accessToken.isNullOrEmpty()) return true
    context.startActivity(Intent(context, LoginActivity::class.java).putExtra(LoginActivity.getIntentExtraKey(), true))
    return false
}

/** Pauses the player while the screen is paused or stopped. */
fun NewsDetailView.observe(lifecycle: Lifecycle) = lifecycle.addObserver(LifecycleEventObserver { _, event ->
    isPaused = event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP
    // ON_STOP sets both flags. Every other event clears isStopped, and every event except ON_PAUSE
    // and ON_STOP clears isPaused.
    isStopped = event == Lifecycle.Event.ON_STOP
    // The player resumes only on ON_RESUME, and only when it is active and not closed.
    if (isPaused) binder?.onPause() else if (event == Lifecycle.Event.ON_RESUME && isVideoActive && !videoPlayerClosed) binder?.onResume()
})

/** Fills the comment and suggestion rows of the shown article. */
fun NewsDetailView.loadExtras() {
    val detail = news
    loadComments()
    request {
        val posts = io { repository.getNews(detail.category?.firstOrNull()?.id ?: 0, 0, "detail").data }
        // Drops this article and keeps at most five posts; for example, seven posts that include
        // it leave five others.
        if (news === detail) showSuggestions(posts.filter { it.id != detail.id }.take(5))
    }
}

fun NewsDetailView.loadComments() {
    val detail = news
    request {
        val comments = io { repository.getComments(detail.id.toString(), "post").data }
        if (news === detail) showComments(comments)
    }
}

/** Posts the comment field's text, or opens the login screen for a guest. */
fun NewsDetailView.sendComment() {
    val input = findViewById<EditText>(R.id.el_comment)
    val message = input.text.toString().trim()
    // signedIn is checked first, so a guest opens the login screen even when the field is empty.
    if (!signedIn() || message.isEmpty()) return
    request {
        // On failure, the typed text stays in the field.
        if (io { repository.postComment(news.id.toString(), message, "post") }.status) {
            input.setText("")
            loadComments()
        }
    }
}

fun NewsDetailView.toggleBookmark() {
    if (!signedIn()) return
    val detail = news
    // The target state is fixed before the request, and bookmarked and the label change only after
    // the server reports success.
    val add = !bookmarked
    request {
        val id = detail.id.toString()
        if (!io { if (add) repository.addBookmark(id, "post") else repository.removeBookmark(id, "post") }.status) return@request
        bookmarked = add
        findViewById<TextView>(R.id.tv_bookmark).text = if (add) "已收藏" else "收藏"
        EventBus.getDefault().post(if (add) NmgMessageEvent.AddCollect(detail.id!!, "post") else NmgMessageEvent.RemoveCollect(detail.id!!, "post"))
        // Tracked only when adding, with the author website (or an empty string) and the non-null
        // category names.
        if (add) LotameHelper.getInstance().trackBookmark(detail.author?.website ?: "", detail.category?.mapNotNull { it.name } ?: emptyList())
    }
}
