/*
 * Activity extension properties for the guide screen's pager, page indicator, description, sign-in
 * and enter buttons and loading overlay; nothing is cached, so each read calls findViewById anew
 * on the activity's current layout.
 */
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tormevia.jetsonews.R
import com.tormevia.nmg.widget.PageIndicatorView

val Activity.vp: ViewPager get() = findViewById(R.id.vp)
val Activity.bd: PageIndicatorView get() = findViewById(R.id.bd)
val Activity.tv_desc: TextView get() = findViewById(R.id.tv_desc)
val Activity.btn_facebook: TextView get() = findViewById(R.id.btn_facebook)
val Activity.btn_google: TextView get() = findViewById(R.id.btn_google)
val Activity.btn_enter: TextView get() = findViewById(R.id.btn_enter)
val Activity.progress_loading: RelativeLayout get() = findViewById(R.id.progress_loading)
