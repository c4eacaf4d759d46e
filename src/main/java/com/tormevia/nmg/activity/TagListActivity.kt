package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.jetsonews.R

class TagListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_list)
    }

    companion object {
        fun start(context: Context, tagId: Int, tagName: String, type: String, from: String? = null) {
            context.startActivity(Intent(context, TagListActivity::class.java)
                .putExtra("tag_id", tagId).putExtra("tag_name", tagName).putExtra("type", type).putExtra("from", from))
        }
    }
}
