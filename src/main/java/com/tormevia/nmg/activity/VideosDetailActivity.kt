package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.jetsonews.R
import com.tormevia.nmg.model.VideoData

class VideosDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos_detail)
    }

    companion object {
        fun start(context: Context, id: String, fromPush: Boolean) {
            context.startActivity(Intent(context, VideosDetailActivity::class.java)
                .putExtra("id", id).putExtra("from_push", fromPush))
        }

        fun start(context: Context, id: Int, title: String, videos: List<VideoData>, fromList: Boolean) {
            context.startActivity(Intent(context, VideosDetailActivity::class.java)
                .putExtra("id", id.toString()).putExtra("title", title).putExtra("from_list", fromList))
        }
    }
}
