/*
 * Fragment extensions that find the tab's title bar, button text, progress bar and WebView within
 * the fragment's view.
 */
package kotlinx.android.synthetic.main.tab_itrial

import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tormevia.jetsonews.R

/**
 * requireView throws IllegalStateException whenever the fragment has no view.
 */
val Fragment.titleBar: RelativeLayout get() = requireView().findViewById(R.id.titleBar)
val Fragment.itrialGo: TextView get() = requireView().findViewById(R.id.itrialGo)
val Fragment.progress_web: ProgressBar get() = requireView().findViewById(R.id.progress_web)
val Fragment.webView: WebView get() = requireView().findViewById(R.id.webView)
