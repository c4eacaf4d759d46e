/*
 * Shows a swipeable gallery of image URLs handed over in intent extras, with a sticky banner ad on
 * top, a caption per image and a share button. The companion start() checks connectivity,
 * URL-encodes the tapped URL and packs the URL list and caption map into extras. initViews unpacks
 * them, finds the tapped URL's index, builds the pager and, after a short delay, jumps to that
 * page and runs the page listener itself. Each page change clears and reloads currentBitmap in the
 * background. Both share paths read currentBitmap, and they are linked by permission request code
 * 100.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.tormevia.jetsonews.R
import com.tormevia.nmg.R as NmgR
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.widget.CrashFixedViewPager
import app.news.AlbumPagerAdapter
import app.ui.AppUiKt
import app.util.defaultClickInterval
import app.util.setClickListener
import java.net.URLDecoder
import java.net.URLEncoder

class ImageGalleryActivity : BaseActivity() {
    /**
     * Used only as the log tag for failed bitmap loads.
     */
    val tag = ImageGalleryActivity::class.java.simpleName
    var imageUrls: List<String> = emptyList()
    /**
     * Assigned in initViews before the page listener can read it; keys are image URLs and values
     * are their captions.
     */
    lateinit var imageCaptions:HashMap<String, String>
    var adView: AdManagerAdView? = null
    /**
     * Bitmap of the shown page, requested at 500x500; cleared on every page change with a
     * non-empty URL until its background load finishes.
     */
    var currentBitmap: Bitmap? = null
    override fun getScreenName(): String = ""

    override fun getRoutePath(): String {
        return ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_image_gallery
    }

    override fun initData() {}

    override fun initViews() {
        adView = AdManagerAdView(this)
        adView!!.adUnitId = getString(R.string.ad_unit_id_album_top_sticky)
        adView!!.setAdSizes(AdSize(320, 50))
        val builder: AdManagerAdRequest.Builder = AdManager.buildAdRequest()
        // The category is added as custom ad targeting only when the extra is present and
        // non-empty.
        if (!intent.getStringExtra("categoryId").isNullOrEmpty()) {
            builder.addCustomTargeting("category", intent.getStringExtra("categoryId"))
        }
        //loading an ad is now as simple as calling adView.loadAd()
        adView!!.loadAd(builder.build())
        val rlAdView = findViewById<RelativeLayout>(NmgR.id.rl_ad_view)
        rlAdView.addView(adView)

        // start() URL-encodes this value, so it is decoded before the list lookup.
        var inputText = intent.getStringExtra("from_img_url")
        var imageList = intent.getStringArrayListExtra("DATA_IMAGE_LIST") ?: emptyList()
        // A missing caption extra becomes an empty map, so every containsKey check is simply
        // false.
        imageCaptions = intent.getSerializableExtra("DATA_IMAGE_CAPTION") as HashMap<String, String>? ?: HashMap()
        // Example: list [a, b, c] with b tapped gives 1; a URL not in the list gives -1, which the
        // next line turns into 0.
        var position = if (inputText != null) {
            imageList.indexOf(URLDecoder.decode(inputText, "utf-8"))
        } else {
            0
        }
        if (position < 0) position = 0
        this.imageUrls = ArrayList(imageList)

        findViewById<RelativeLayout>(NmgR.id.rl_back).setClickListener(interval = defaultClickInterval()) {
            finish()
        }
        findViewById<RelativeLayout>(NmgR.id.rl_share).setClickListener {
            // Sharing does nothing until the current page's bitmap has loaded.
            if(currentBitmap==null)return@setClickListener
            // Without storage permission, the first tap only asks for it; once granted,
            // onRequestPermissionsResult finishes the share with whatever currentBitmap holds
            // then.
            if (ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }else{
                // insertImage saves the bitmap to the media store and returns its content URI
                // string; on null the share stops silently.
                val path = MediaStore.Images.Media.insertImage(contentResolver, currentBitmap, null, null) ?: return@setClickListener
                val uri = Uri.parse(path)

                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "image/*"
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(Intent.createChooser(sendIntent, "分享到"))
            }
        }
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                if (position < 0 || position >= imageUrls.size) return
                // The caption is hidden first so a page without a caption never keeps the previous
                // page's text.
                findViewById<TextView>(NmgR.id.tv_caption).visibility = View.GONE
                val imageUrl = imageUrls.get(position)
                if (TextUtils.isEmpty(imageUrl)) {
                    findViewById<RelativeLayout>(NmgR.id.rl_share).visibility = View.GONE;
                    return
                }
                findViewById<RelativeLayout>(NmgR.id.rl_share).visibility = View.VISIBLE;
                // FutureTarget.get() blocks, so the load runs off the main thread. The share
                // handlers do nothing while currentBitmap is still null, and a load is kept only
                // while its page is still the one shown.
                currentBitmap = null
                AppUiKt.runInBackground(this@ImageGalleryActivity) {
                    try {
                        val futureTarget: FutureTarget<Bitmap> = Glide
                                .with(applicationContext)
                                .asBitmap()
                                .load(imageUrl)
                                .submit(500, 500)
                        // The page selected when the load started is compared with the pager's
                        // page now, and a late result is dropped; e.g. selecting 2 and then
                        // swiping to 3 before the load ends leaves currentBitmap null.
                        futureTarget.get().let { if (findViewById<CrashFixedViewPager>(NmgR.id.vp).currentItem == position) currentBitmap = it }
                    } catch (e: java.lang.Exception) {
                        // A failed load is only logged, and currentBitmap stays null.
                        Log.d(tag, "Failed to load image to 'currentBitmap': ${e.message}")
                    }
                }
                // Captions match only on the exact URL string used in the list.
                if(imageCaptions.containsKey(imageUrl)) {
                    findViewById<TextView>(NmgR.id.tv_caption).visibility = View.VISIBLE
                    findViewById<TextView>(NmgR.id.tv_caption).text = imageCaptions.get(imageUrl)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }
        findViewById<CrashFixedViewPager>(NmgR.id.vp).addOnPageChangeListener(pageChangeListener)
        // The adapter gets the same copied URL list as the listener, so pager positions and list
        // indices agree.
        findViewById<CrashFixedViewPager>(NmgR.id.vp).adapter = AlbumPagerAdapter(imageUrls, intent.getStringExtra("categoryId"))
        // The jump waits 100 ms on the main thread; the index is clamped into the list, e.g. 5
        // with three images becomes 2.
        AppUiKt.runDelayedOnMain(this, 100) {
            findViewById<CrashFixedViewPager>(NmgR.id.vp).setCurrentItem(if (position < 0) 0 else if (position > imageUrls.size - 1) imageUrls.size - 1 else position, false )
            // Called directly so the first page shown also gets its caption and bitmap load, even
            // when the pager reports no page change.
            pageChangeListener.onPageSelected(if (position < 0) 0 else if (position > imageUrls.size - 1) imageUrls.size - 1 else position)
        }

    }

    /** Called before the activity is destroyed.  */
    override fun onDestroy() {
        super.onDestroy()
        // The ad view exists only after initViews, hence the null checks in these lifecycle
        // callbacks.
        if (adView != null) {
            // Destroying the ad view releases its resources along with the activity.
            adView!!.destroy()
        }
    }

    /** Called when returning to the activity.  */
    override fun onResume() {
        super.onResume()
        if (adView != null) {
            // Ad refresh resumes together with the activity.
            adView!!.resume()
        }
    }

    /** Called when leaving the activity.  */
    override fun onPause() {
        super.onPause()
        if (adView != null) {
            // Ad activity is paused while the gallery is not in the foreground.
            adView!!.pause()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Matches the request code used by the share click handler.
            100 -> {
                // An empty result array, as when the dialog is dismissed, counts as denied and
                // shows the toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The bitmap may have been cleared by a page change while the dialog was open,
                    // and then nothing is shared.
                    if(currentBitmap!=null) {
                        val path = MediaStore.Images.Media.insertImage(contentResolver, currentBitmap, null, null) ?: return
                        val uri = Uri.parse(path)
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "image/*"
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        startActivity(Intent.createChooser(sendIntent, "分享到"))
                    }
                } else {
                    Toast.makeText(this, "Until you grant the permission, we cannot save the photo", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        /**
         * Opens the gallery at from_img_url, or only shows a toast when there is no usable
         * network.
         */
        fun start(context: Context, from_img_url: String, categoryId: String?, imageList: ArrayList<String> ,imageCaption:HashMap<String, String>) {
            val manager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            // No active network, or one that is not available, stops the launch before any intent
            // is built.
            if (info == null || !info.isAvailable) {
                Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
            } else {
                val intent = Intent(context, ImageGalleryActivity::class.java)
                // Encoded here and decoded in initViews before the index lookup.
                intent.putExtra("from_img_url", URLEncoder.encode(from_img_url, "utf-8"))
                intent.putExtra("categoryId", categoryId)
                intent.putStringArrayListExtra(
                    "DATA_IMAGE_LIST",
                    imageList
                )
                intent.putExtra("DATA_IMAGE_CAPTION", imageCaption)
                // NEW_TASK lets this start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
