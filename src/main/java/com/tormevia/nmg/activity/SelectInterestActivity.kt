/*
 * Lets the user pick interest categories and send them to the server before opening the main
 * screen. The grid is filled from category JSON cached in preferences. Taps in the adapter arrive
 * as event-bus messages that add ids and names to two sets or remove them. Submitting sends the
 * ids as one comma-separated string; on success it marks the screen as shown for this app version
 * and caches fresh category and bubble lists fetched in parallel. The activity registers on the
 * event bus in initViews and unregisters in onDestroy, which the subscriber methods depend on.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import com.tormevia.nmg.widget.CustomButton
import com.tormevia.nmg.widget.ExpandedGridView
import app.detail.listener.InterestCategoryAdapter
import app.guide.tutorial.PushReminderDialog
import app.links.AppPreferences
import app.links.UrlHandler
import app.util.getVersionName
import app.util.isNotificationEnabled
import app.util.launchAsync
import app.util.setClickListener
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectInterestActivity : BaseViewModelActivity<BaseViewModel>(), View.OnClickListener {
    override fun getScreenName(): String = ""

    override fun getRoutePath(): String = "/interest"

    override fun getLayoutResId() = com.tormevia.jetsonews.R.layout.activity_selectinterest

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    /**
     * Built lazily on first use, after the activity has a context, since AppPreferences takes the
     * activity as its argument.
     */
    private val preferences : AppPreferences by lazy { AppPreferences(this) }
    var categories:MutableList<CategoryData> = mutableListOf()
    /**
     * Sets keep one entry per category even if the same add event arrives twice. mutableSetOf
     * keeps insertion order, which fixes the order of the submitted ids.
     */
    var selectedIds = mutableSetOf<Int>()
    var selectedNames = mutableSetOf<String>()
    val repository = RepositoryImp()
    /**
     * The subclass keeps the generic type List<CategoryData> at runtime, so Gson can parse a JSON
     * array into CategoryData elements despite type erasure.
     */
    class CategoryTypeToken: TypeToken<List<CategoryData>>() {}

    /**
     * With no cached JSON or an empty string, the adapter gets an empty list. The adapter is
     * handed the same list instance the JSON was added to.
     */
    override fun initData() {
        preferences.favorJsons?.let {
            if(it.isNotEmpty()) {
                val type: Type = CategoryTypeToken().type
                Gson().fromJson<List<CategoryData>>(it, type).let { category->
                    categories.addAll(category)
                }
            }
        }

        findViewById<ExpandedGridView>(R.id.grid_interest_content).adapter = InterestCategoryAdapter(categories)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = "選擇興趣"
        findViewById<RelativeLayout>(R.id.rl_share).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_back).visibility = View.GONE

        findViewById<CustomButton>(R.id.btn_submit).setClickListener(listener = this)
        findViewById<TextView>(R.id.tv_continue).setClickListener(listener = this)
        findViewById<LinearLayout>(R.id.ll_turn_on_notification).setClickListener(listener = this)

        // Paired with the unregister in onDestroy; without it, the AddInterest and PlusInterest
        // handlers never receive events.
        EventBus.getDefault().register(this)

        findViewById<LinearLayout>(R.id.openLayout).background = ContextCompat.getDrawable(this, com.tormevia.jetsonews.R.drawable.interest_seletct_btn)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            com.tormevia.jetsonews.R.id.btn_submit, com.tormevia.jetsonews.R.id.tv_continue->{

                // This event is tracked on every confirm tap, even when the network check or the
                // empty-selection check below stops the submission.
                TrackingManager.instance.trackEvent("interest_select_confirm_btn_click", null, this)

                val cm: ConnectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo: NetworkInfo? = cm.activeNetworkInfo
                // Without an available network only a toast is shown and nothing is sent.
                if (netInfo != null && netInfo.isAvailable()) {
                    // A visible loading view means a submission is already running
                    if (!findViewById<RelativeLayout>(R.id.progress_loading).isShown) {
                        // An empty selection shows a toast instead of calling the server.
                        if (selectedIds.size > 0) {

                            viewModel.launch {
                                // Shown inside the coroutine so the isShown check above rejects
                                // taps while the request runs.
                                findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.VISIBLE
                                val userId = NmgApplication.instance.userId
                                // For example, ids added in the order 3, 7, 12 become "3,7,12".
                                val userOption: String = selectedIds.joinToString(separator = ",")
                                val statusResult = repository.addUserOptions(userId, userOption)
                                if(statusResult.status){
                                    // The key starts with the version name, so the flag is per
                                    // version; version "2.1" writes "2.1hasShowOnInterest".
                                    preferences.putBoolean("${getVersionName(this@SelectInterestActivity)}hasShowOnInterest", true)

                                    // Load categories and bubbles in parallel and cache them
                                    val categoryDefer = launchAsync {
                                        repository.getCategoryList()
                                    }
                                    // Only the bubble request is wrapped. A failure there becomes
                                    // null, and the category list can still be cached.
                                    val bubbleDefer = launchAsync {
                                        try {
                                            repository.getBubbleList()
                                        }catch (ex: Exception){
                                            null
                                        }
                                    }
                                    // Both requests were already started, so the wait lasts about
                                    // as long as the slower one.
                                    val categoryResponse = categoryDefer.await()
                                    val bubbleData = bubbleDefer.await()

                                    // Cached only when non-empty, so an empty response leaves the
                                    // earlier cached JSON in place.
                                    categoryResponse.data?.let {
                                        if (it.isNotEmpty()) {
                                            preferences.categoryJsons = Gson().toJson(it)
                                        }
                                    }
                                    if(bubbleData.isNullOrEmpty().not()) {
                                        preferences.bubbleJsons = Gson().toJson(bubbleData)
                                    }
                                }

                                // Navigation runs whether or not the submission status was true. A
                                // pending share tag opens MainActivity with that id and is then
                                // cleared, so it is used only once.
                                UrlHandler.urlLogTag?.let {
                                    MainActivity.startWithShareId(this@SelectInterestActivity, it)
                                    UrlHandler.urlLogTag = null
                                } ?: run {
                                    startActivity(Intent(this@SelectInterestActivity, MainActivity::class.java))
                                }
                                findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.GONE
                                finish()

                            }.invokeOnCompletion { findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.GONE }

                            // Runs right after the coroutine is launched, before the request ends.
                            // The completion handler above hides the loading view however the
                            // coroutine ends.
                            val interests = selectedNames.toTypedArray()
                            val bundle = Bundle()
                            bundle.putString("chosen_interest", interests.joinToString(","))
                            TrackingManager.instance.trackEvent("interest_select", bundle)
                        } else {
                            Toast.makeText(this, "選擇興趣為空", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
                }
            }
            com.tormevia.jetsonews.R.id.ll_turn_on_notification -> {
                try{
                    // Showing a dialog after the activity state is saved throws
                    // IllegalStateException; here it is caught and the dialog is simply not shown.
                    PushReminderDialog().show(supportFragmentManager, "notification")
                }catch(ex: IllegalStateException){

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Adds the tapped category's id and name to the selection that submit sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.AddInterest) {
        selectedIds.add(event.data.id)
        selectedNames.add(event.data.name)
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so coming back from system settings switches between the
        // submit button and the notification prompt.
        if(isNotificationEnabled().not()) {
            findViewById<RelativeLayout>(R.id.btn_submit_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rl_push_notification_continue).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.btn_submit_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rl_push_notification_continue).visibility = View.GONE
        }
    }

    /**
     * Removes the category from both sets; if the id or name is not present, the set stays the
     * same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.PlusInterest) {
        selectedIds.remove(event.data.id)
        selectedNames.remove(event.data.name)
    }
}
