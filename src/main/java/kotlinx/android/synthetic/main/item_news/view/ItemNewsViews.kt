/*
 * View extensions that find a news row's ShadowLayout and category label by id within that row.
 */
package kotlinx.android.synthetic.main.item_news.view

import android.view.View
import android.widget.TextView
import com.lihang.ShadowLayout
import com.tormevia.jetsonews.R

val View.normal_view: ShadowLayout get() = findViewById(R.id.normal_view)
val View.tv_news_cat: TextView get() = findViewById(R.id.tv_news_cat)
