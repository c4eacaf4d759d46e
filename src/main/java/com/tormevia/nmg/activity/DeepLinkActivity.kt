package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.jetsonews.R

class DeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)
    }

    companion object {
        fun start(context: Context, shareId: String, fromPush: Boolean, url: String) {
            context.startActivity(Intent(context, DeepLinkActivity::class.java)
                .putExtra("detail_share_id", shareId).putExtra("detail_from_push", fromPush).putExtra("url", url))
        }
    }
}
