/*
 * Builds the account settings screen. Whether a refresh token is stored decides what it shows: a
 * guest view with a login button, or the user's nickname, avatar and account actions. Taps open
 * other activities, web pages or the system notification settings, and network work goes through
 * viewModel.launch or launchIo against one RepositoryImp. Changing the avatar runs as a chain:
 * permission request, a chooser for gallery or camera, optional cropping, compression, Base64
 * encoding and upload. EventBus is registered at the end of initView and unregistered in
 * onDestroy, so a LoginSuccess event refreshes the screen while the fragment exists.
 */
package com.tormevia.nmg.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.net.toFile

import app.base.BaseFragment
import app.links.AppPreferences
import app.links.PlayListCache
import app.util.isNotificationEnabled
import app.util.launchIo
import app.util.openNotificationSettings
import app.util.requestManager
import app.util.setClickListener
import app.statusbar.StatusBarKt

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import app.rxpermission.Permission
import app.rxpermission.PermissionHost
import app.rxpermission.PermissionRequest
import io.reactivex.Observable

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.activity.ContactUsActivity
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.ModifyPwdActivity
import com.tormevia.nmg.activity.WebViewActivity
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.UserInfo
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.updatePushEnabled
import com.tormevia.nmg.net.uploadAvator
import com.tormevia.nmg.net.uploadProfile
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel

import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Keeps its UI state in three flags and reads login state from AppPreferences; the view model is
 * the plain BaseViewModel, used here only for its launch.
 */
class SettingPage : BaseFragment<BaseViewModel>() {
    private val tag = "SettingPage"

    /**
     * True while the nickname EditText is shown in place of the label; flipped by each tap on the
     * modify-name row.
     */
    private var editingName = false
    /**
     * Blocks a second logout while one is running; cleared when logout finishes and in
     * showErrorCode.
     */
    private var loading = false
    /**
     * Notification state captured just before opening system settings; when non-null, onResume
     * compares it with the state after the user returns.
     */
    private var pendingNotificationEnabled: Boolean? = null

    /**
     * Lazy because requireContext() throws before the fragment is attached; the delegate below
     * reads this same Lazy, so one AppPreferences instance is shared.
     */
    private val preferencesLazy = lazy { AppPreferences(requireContext()) }
    private val preferences by preferencesLazy
    private val repository = RepositoryImp()

    override fun getTitle(): String {
        return "setting"
    }

    override fun getLink(): String {
        return "/my-account"
    }

    override val layoutId: Int get() {
        return R.layout.tab_setting
    }

    override val viewModelClass: Class<BaseViewModel> get() {
        return BaseViewModel::class.java
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // Back and share buttons of the shared title bar are hidden with INVISIBLE, so they keep
        // their space in the bar.
        requireView().findViewById<RelativeLayout>(R.id.rl_back).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_share).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_title).text = "我的帳戶"
        requireView().findViewById<TextView>(R.id.tv_version).text = "App Version 1.118 (Build 388)"

        requireView().findViewById<View>(R.id.rl_contact_us).setClickListener {
            onContactUsClick(it)
        }

        requireView().findViewById<View>(R.id.rl_protocol).setClickListener {
            onTermsClick(it)
        }

        requireView().findViewById<View>(R.id.rl_privacy).setClickListener {
            onPrivacyClick(it)
        }

        // Emptied first so a second call of initView does not add the icons twice.
        requireView().findViewById<LinearLayout>(R.id.social_media_container).removeAllViews()

        context?.apply {
            // The two arrays are matched by index: the n-th service name picks drawable
            // sns_logo_<name>, and the n-th link is opened when that icon is tapped.
            val socialMedias = resources.getStringArray(R.array.social_media_services)
            val socialMediaLinks = resources.getStringArray(R.array.social_media_links)
            val screenWidth = resources.displayMetrics.widthPixels
            // measure(0, 0) asks for the label's natural width before layout has run; the margin
            // below needs that width.
            requireView().findViewById<TextView>(R.id.social_media_lbl).measure(0, 0)
            // 32 dp in pixels as densityDpi / 160 * 32; at 440 dpi that is 2.75 * 32 = 88 px.
            val iconSize = (((resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)) * 32f).toInt()
            // Screen width minus 93 dp; at 1080 px and 440 dpi: 1080 - 2.75 * 93 = 824.25 px.
            val customWidth = screenWidth - (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT) * 93f
            // Spread the icons over the free width, at most 100px apart
            val margin = Math.min(100f, (customWidth - (requireView().findViewById<TextView>(R.id.social_media_lbl).measuredWidth + iconSize * socialMedias.size)) / (socialMedias.size - 1))
            // With 824.25 px free, a 200 px label and four 88 px icons, the gap is (824.25 - 552)
            // / 3 = 90.75, under the 100 cap, so each icon after the first gets a 90 px left
            // margin.
            socialMedias.forEachIndexed { index, service ->
                val id = resources.getIdentifier("sns_logo_${service}", "drawable", packageName)
                val logo = ImageView(this)
                logo.setImageResource(id)
                val lp = LinearLayout.LayoutParams(iconSize, iconSize)
                lp.leftMargin = if (index == 0) 0 else margin.toInt()
                requireView().findViewById<LinearLayout>(R.id.social_media_container).addView(logo)
                logo.layoutParams = lp
                logo.setClickListener {
                    onSocialMediaClick(socialMediaLinks, index, it)
                }
            }
        }

        // Sets the switch image from the current system setting; onResume repeats this when the
        // user comes back from settings.
        updateNotificationIcon()
        requireView().findViewById<View>(R.id.fcm_sw).setClickListener {
            onNotificationSwitchClick(it)
        }

        requireView().findViewById<View>(R.id.rl_modify_name).setClickListener {
            onModifyNameToggleClick(it)
        }

        // Done on the keyboard commits the edit. The label takes the typed text at once, and 200
        // ms later the keyboard is hidden and the name uploaded. Returning true consumes the
        // action; any other action returns false and gets default handling.
        requireView().findViewById<EditText>(R.id.et_modify_name).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requireView().findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_name).text = requireView().findViewById<EditText>(R.id.et_modify_name).text
                requireView().findViewById<EditText>(R.id.et_modify_name).visibility = View.GONE
                requireView().findViewById<EditText>(R.id.et_modify_name).postDelayed({
                    val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.et_modify_name).windowToken, 0)
                    requireView().findViewById<EditText>(R.id.et_modify_name).clearFocus()
                    requireView().findViewById<EditText>(R.id.et_modify_name).isFocusable = true
                    // The upload result is not read, so the label keeps the new name whatever the
                    // server answers.
                    viewModel.launch {
                        repository.uploadProfile(NmgApplication.instance.userId, requireView().findViewById<EditText>(R.id.et_modify_name).text.toString())
                    }
                }, 200)
                true
            } else {
                false
            }
        }

        requireView().findViewById<View>(R.id.rl_select_photo).setClickListener {
            onSelectPhotoClick(it)
        }

        requireView().findViewById<View>(R.id.btn_login).setClickListener {
            onLoginClick(it)
        }

        // Decided from the stored refresh token alone, before any profile request.
        updateLoginState()

        requireView().findViewById<View>(R.id.rl_logout).setClickListener {
            onLogoutClick(it)
        }

        requireView().findViewById<View>(R.id.rl_modify_pwd).setClickListener {
            onModifyPasswordClick(it)
        }
        // Paired with unregister in onDestroy; onMessageEvent is delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    /**
     * Runs only for a signed-in user. It fetches the profile with argument "0", stores its user_id
     * in the application and in tracking, then fills the label, the editor and the avatar.
     */
    override fun initData() {
        viewModel.launch {
            if (preferences.refreshToken.isNullOrEmpty()) return@launch
            var data = repository.getUserInfo("0") as UserInfo
            NmgApplication.instance.setUserId(data!!.user_id)
            TrackingManager.instance.setUserInfo(data)
            requireView().findViewById<TextView>(R.id.tv_name).text = data!!.nickname
            requireView().findViewById<EditText>(R.id.et_modify_name).setText(data!!.nickname)
            // The guest image is set first so an account with no avatar does not keep an earlier
            // picture; when a URL exists, Glide replaces it with a circle-cropped image.
            requireView().findViewById<ImageView>(R.id.iv_user_logo).setImageResource(R.drawable.user_guest)
            if (!data!!.avatar.isNullOrEmpty()) {
                requireContext().requestManager().load(data!!.avatar).transform(CircleCrop()).into(requireView().findViewById<ImageView>(R.id.iv_user_logo))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives this page a white status bar through the shared StatusBarKt helper.
        StatusBarKt.defaultStatusBar(this) {
            it.color(Color.WHITE)
            it.fitWindow = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: NmgMessageEvent.LoginSuccess){
        updateLoginState()
        viewModel.launch {
            if (preferences.refreshToken.isNullOrEmpty()) return@launch
            var data = repository.getUserInfo("0") as UserInfo
            NmgApplication.instance.setUserId(data!!.user_id)
            TrackingManager.instance.setUserInfo(data)
            requireView().findViewById<TextView>(R.id.tv_name).text = data!!.nickname
            requireView().findViewById<EditText>(R.id.et_modify_name).setText(data!!.nickname)
            requireView().findViewById<ImageView>(R.id.iv_user_logo).setImageResource(R.drawable.user_guest)
            if (!data!!.avatar.isNullOrEmpty()) {
                requireContext().requestManager().load(data!!.avatar).transform(CircleCrop()).into(requireView().findViewById<ImageView>(R.id.iv_user_logo))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the switch image, since the user may have changed the setting outside the app.
        updateNotificationIcon()

        // Report the new notification state if it changed in the system settings
        pendingNotificationEnabled?.let { expected ->
            val actual = requireContext().isNotificationEnabled()
            // Only a change is reported; enabled before leaving settings and still enabled
            // afterwards sends nothing.
            if (actual != expected) {
                launchIo {
                    // runCatching turns any failure into null, and the block then ends without
                    // logging or saving.
                    val res = runCatching { repository.updatePushEnabled(NmgApplication.instance.userId, actual) }.getOrNull() ?: return@launchIo
                    Log.d(tag, "[SettingPage] upload notification status: $res")
                    if (res.status) {
                        // The time of the last successful report is stored only when the server
                        // returns status true.
                        NmgApplication.instance.preferences.uploadNotificationEnableTimestamp = Date()
                    }
                }
            }
            // Cleared whether or not a change was found, so later resumes skip the comparison
            // until the switch is tapped again.
            pendingNotificationEnabled = null
        }
    }

    /**
     * Error callback from the base class: it hides the spinner and clears loading, so logout can
     * be tried again.
     */
    override fun showErrorCode(code: String) {
        requireView().findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.GONE
        loading = false
    }

    /**
     * The switch cannot change the setting itself. It records the current state, tracks the state
     * the user is heading to and opens system settings; with notifications on, the event says
     * "off".
     */
    private fun onNotificationSwitchClick(view: View) {
        val installed = requireContext().isNotificationEnabled()
        pendingNotificationEnabled = installed
        TrackingManager.instance.trackEvent("notification_toggle", Bundle().apply {
            putString("notification_status", if (!installed) "on" else "off")
        }, this@SettingPage)
        requireContext().openNotificationSettings()
    }

    /**
     * The image follows the system notification setting only, not a stored preference.
     */
    private fun updateNotificationIcon() {
        val installed = requireContext().isNotificationEnabled()
        if (installed) {
            requireView().findViewById<ImageView>(R.id.fcm_sw).setImageResource(R.drawable.switch_on)
        } else {
            requireView().findViewById<ImageView>(R.id.fcm_sw).setImageResource(R.drawable.off)
        }
    }

    private fun onModifyNameToggleClick(view: View) {
        editingName = !editingName
        if (editingName) {
            requireView().findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.et_modify_name).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.et_modify_name).visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    private fun onSelectPhotoClick(view: View) {
        if (context != null) {
            // Asks for camera and storage access; each Permission the request emits goes to
            // onPermissionResult, which acts only on granted ones.
            PermissionRequest(PermissionHost(this@SettingPage), arrayOf(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    .request(Observable.just(PermissionHost.LOCK))
                    .subscribe(::onPermissionResult)
        }
    }

    /**
     * Builds a chooser whose main entry picks from the gallery, with camera capture added as an
     * extra initial intent; onActivityResult matches request code 1001.
     */
    private fun onPermissionResult(it: Permission) {
        if (it.granted) {
            val activity = requireActivity()
            val fileUri: Uri?
            val file = File(requireContext().externalCacheDir, "output.png")
            // output.png is recreated empty so the camera writes into a fresh file; failures are
            // only printed.
            try {
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", file)
            } else {
                Uri.fromFile(file)
            }

            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            captureIntent.addCategory(Intent.CATEGORY_DEFAULT)
            // With EXTRA_OUTPUT, the camera saves the photo to output.png instead of returning it
            // in the result intent.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)

            val selectIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

            // One-element array; the loop fills its single slot with the capture intent.
            val intentArray = arrayOfNulls<Intent>(1)
            for (i in 0 until intentArray.size) {
                intentArray[i] = captureIntent
            }
            val intentChooser = Intent.createChooser(selectIntent, "選擇圖片")
            intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

            activity.startActivityForResult(intentChooser, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK is handled; a cancelled pick, capture or crop does nothing.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    1001 -> {
                        // A result that carries a URI is a gallery pick and goes to cropping.
                        // Without one, it is taken to be a camera shot already written to
                        // output.png.
                        if (data != null && data.data != null) {
                            val sourceUrl = data.data!!
                            // The millisecond timestamp gives each crop result its own file.
                            val destFile = File(requireContext().externalCacheDir, System.currentTimeMillis().toString() + "-cutcamera.png")
                            if (destFile.exists()) {
                                destFile.delete()
                            }
                            destFile.createNewFile()
                            val destUrl = Uri.fromFile(destFile)

                            // 160 dp in pixels caps the crop output; at density 2.75 that is 440 ×
                            // 440 px.
                            val newDimens = TypedValue
                                    .applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            160f,
                                            resources.displayMetrics)

                            UCrop.of(sourceUrl, destUrl)
                                    .withMaxResultSize(newDimens.toInt(), newDimens.toInt())
                                    .withOptions(UCrop.Options().apply {
                                        setCompressionFormat(Bitmap.CompressFormat.JPEG)
                                        setStatusBarColor(Color.WHITE)
                                        setCompressionQuality(80)
                                        // Index 0 makes 1:1 the ratio selected when the crop
                                        // screen opens.
                                        setAspectRatioOptions(0, AspectRatio(null, 1f, 1f)
                                                , AspectRatio(null, 3f, 4f)
                                                , AspectRatio(getString(R.string.ucrop_label_original).uppercase(Locale.getDefault()), 0f, 0f)
                                                , AspectRatio(null, 3f, 2f)
                                                , AspectRatio(null, 16f, 9f))
                                    })
                                    .start(requireActivity())
                        } else {
                            // Camera path: the photo is shown and uploaded without cropping.
                            var file = File(requireContext().externalCacheDir, "output.png")
                            // Glide caches by model, and output.png keeps the same path for every
                            // shot, so the memory cache is skipped to avoid showing the previous
                            // photo.
                            requireContext().requestManager()
                                    .asBitmap()
                                    .load(file)
                                    .transform(CircleCrop())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(requireView().findViewById<View>(R.id.iv_user_logo) as ImageView)
                            uploadAvator(file)
                        }
                    }
                    // UCrop returns here after cropping; the output URI comes from Uri.fromFile
                    // above, so toFile() gets a file scheme it can convert.
                    UCrop.REQUEST_CROP -> {
                        data?.let {
                            val resultUri = UCrop.getOutput(it)
                            resultUri?.let {
                                requireContext().requestManager()
                                        .asBitmap()
                                        .load(it)
                                        .transform(CircleCrop())
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(requireView().findViewById<View>(R.id.iv_user_logo) as ImageView)
                                uploadAvator(it.toFile())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compresses the image with Luban, then encodes and uploads whichever file is available.
     */
    private fun uploadAvator(file: File) {
        // ignoreBy(200) is Luban's size threshold in KB; smaller files are passed on uncompressed.
        Luban.with(requireContext())
                .load(file)
                .ignoreBy(200)
                .filter {
                    // Only paths that pass this check are compressed; GIF files and empty paths
                    // are left out.
                    isNotGifPath(it)
                }.setCompressListener(object : OnCompressListener {

                    override fun onStart() {

                    }

                    override fun onSuccess(file: File) {
                        // Reading and encoding run through launchIo; the upload then runs in
                        // viewModel.launch, and a toast appears only when the server reports
                        // status true.
                        launchIo {
                            var imgString: String
                            imgString = fileToBase64(file)
                            Log.d("UploadAvator", "the length is " + imgString.length)
                            viewModel.launch {
                                var result = repository.uploadAvator(NmgApplication.instance.userId, imgString)
                                if (result.status)
                                    showToast("上傳成功")
                            }

                        }
                    }

                    // Compression failed: upload the original file instead
                    override fun onError(e: Throwable) {
                        launchIo {
                            var imgString: String
                            imgString = fileToBase64(file)
                            Log.d("UploadAvator", "the length is " + imgString.length)
                            viewModel.launch {
                                var result = repository.uploadAvator(NmgApplication.instance.userId, imgString)
                                if (result.status)
                                    showToast("上傳成功")
                            }
                        }
                    }
                })
                .launch()
    }

    private fun isNotGifPath(path: String?): Boolean {
        // For example, "photo.GIF" and null both give false, and "a.png" gives true; lowercasing
        // makes the extension check case-insensitive.
        return !TextUtils.isEmpty(path) && (!path!!.lowercase(Locale.getDefault()).endsWith(".gif"))
    }

    // Reads the file into a "data:image/<extension>;base64,..." string
    private fun fileToBase64(file: File): String {
        var imgBuffer: ByteArray? = null
        try {
            val inputStream = FileInputStream(file)

            imgBuffer = ByteArray(inputStream.available())
            inputStream.read(imgBuffer)

            inputStream.close()

        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The extension is the text after the last dot, so "123-cutcamera.png" gives
        // "data:image/png;base64,". A name without a dot gives the whole name, because lastIndexOf
        // returns -1. Base64.DEFAULT adds line breaks to the output.
        return "data:image/${file.name.substring(file.name.lastIndexOf(".") + 1)};base64," + Base64.encodeToString(imgBuffer, Base64.DEFAULT)
    }

    private fun onLoginClick(view: View) {
        // The login screen reports success back through a LoginSuccess event, which onMessageEvent
        // handles.
        startActivity(Intent(context, LoginActivity::class.java))
        TrackingManager.instance.trackEvent("login", null, this@SettingPage)
    }

    private fun onLogoutClick(view: View) {
        // Checks for a usable network first; without one, only a toast is shown and nothing is
        // cleared.
        val connectivityManager = requireContext().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        val hasNet = activeNetworkInfo != null && activeNetworkInfo.isAvailable
        if (hasNet) {
            if (loading.not()) {
                requireView().findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.VISIBLE
                loading = true

                viewModel.launch {
                    var accessToken = preferences.accessToken

                    // The server logout comes before any local clearing, using the stored access
                    // and refresh tokens and the device token.
                    repository.logout(accessToken!!, RetrofitClient.deviceToken, preferences.refreshToken!!)

                    // Emptying the refresh token is what makes updateLoginState below show the
                    // guest view. The user id falls back to "0", and the playlist cache and
                    // tracking user are reset.
                    preferences.accessToken = ""
                    preferences.refreshToken = ""
                    preferences.expiredIn = 0
                    preferences.thirdLogin = false
                    PlayListCache.reset()
                    NmgApplication.instance.setUserId("0")
                    TrackingManager.instance.setUserInfo(null)
                    updateLoginState()
                    requireView().findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.GONE
                    loading = false
                    // Tells other subscribers that the session ended.
                    EventBus.getDefault().post(NmgMessageEvent.LoginOut())

                    // After sign-out, an id derived from the device token is requested for
                    // tracking; it is applied only when status is 1.
                    val userId = repository.generateUserId(RetrofitClient.deviceToken)
                    if (userId.status == 1) {
                        Log.d(tag, "user id generated: ${userId.user_id}")
                        TrackingManager.instance.setUserId(userId.user_id.toString())
                    }
                }
            }
        } else {
            Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
        }
    }

    private fun onModifyPasswordClick(view: View) {
        startActivity(Intent(context, ModifyPwdActivity::class.java))
    }

    private fun onContactUsClick(view: View) {
        context?.apply {
            startActivity(Intent(this, ContactUsActivity::class.java))
        }
    }

    private fun onTermsClick(view: View) {
        context?.apply {
            // Opens the terms page in the in-app WebView and tracks it as a screen under
            // /my-account.
            WebViewActivity.open(this, "https://www.publisher.example/disclaimer/")
            TrackingManager.instance.trackScreen("/my-account/tnc", "account_settings", null)
        }
    }

    private fun onPrivacyClick(view: View) {
        context?.apply {
            // Same pattern as the terms row, for the privacy page.
            WebViewActivity.open(this, "https://www.publisher.example/privacy/")
            TrackingManager.instance.trackScreen("/my-account/privacy", "account_settings", null)
        }
    }

    private fun onSocialMediaClick(socialMediaLinks: Array<String>, i: Int, view: View) {
        // The index comes from the icon loop in initView, so each icon opens the link at its own
        // position.
        val uri = Uri.parse(socialMediaLinks[i])
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun updateLoginState() {
        // An empty or missing refresh token counts as signed out.
        val needLogin = preferences.refreshToken.isNullOrEmpty()
        if (needLogin) {
            requireView().findViewById<LinearLayout>(R.id.rl_no_login).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_logined).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_logout).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.rl_no_login).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_logined).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_logout).visibility = View.VISIBLE
            // Accounts from a third-party login have no password here, so the change-password row
            // is hidden for them.
            if (preferences.thirdLogin) {
                requireView().findViewById<RelativeLayout>(R.id.rl_modify_pwd).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_modify_pwd).visibility = View.VISIBLE
            }
        }
    }
}
