/*
 * Finds a row's NoScrollWebView by id within that row on each read.
 */
package kotlinx.android.synthetic.main.item_webview.view

import android.view.View
import com.tormevia.jetsonews.R
import com.tormevia.nmg.widget.NoScrollWebView

val View.webView: NoScrollWebView get() = findViewById(R.id.webView)
