package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tormevia.jetsonews.R
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Resolves a shared link or post id to its article through the server and opens it; a link that
 * names no article opens as a web page when it is on one of the site's hosts.
 */
class DeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)
        openDeepLink(intent.getStringExtra("detail_share_id") ?: "", intent.getBooleanExtra("detail_from_push", false))
    }

    private fun openDeepLink(shareId: String, fromPush: Boolean) {
        // A site link ("/?p=<post id>" or ".../<post id>") comes with its scheme taken off.
        val link = if ("://" in shareId) shareId else "https://$shareId"
        val uri = Uri.parse(link)
        val postId = uri.getQueryParameter("p") ?: uri.lastPathSegment ?: shareId
        lifecycleScope.launch {
            val id = try {
                withContext(Dispatchers.IO) { RepositoryImp().getDetail(postId).id }
            } catch (e: Exception) {
                Log.d("DeepLinkActivity", "no article for $shareId: ${e.message}")
                null
            }
            if (id != null) NewsDetailActivity.start(this@DeepLinkActivity, id.toString(), fromPush)
            else (intent.getStringExtra("url") ?: link.takeIf {
                uri.host?.lowercase(Locale.ROOT) in resources.getStringArray(R.array.app_link_hosts)
            })?.let { WebViewActivity.open(this@DeepLinkActivity, it) }
            finish()
        }
    }

    companion object {
        fun start(context: Context, shareId: String, fromPush: Boolean, url: String) {
            context.startActivity(Intent(context, DeepLinkActivity::class.java)
                .putExtra("detail_share_id", shareId).putExtra("detail_from_push", fromPush).putExtra("url", url))
        }
    }
}
