/*
 * Sends user behavior signals to Lotame through a CrowdControl instance, but only after a region
 * check allows it. checkRegionIfNeeded reuses a cached answer for up to a week, otherwise queries
 * a country endpoint in the background and starts tracking for non-European countries.
 * startTracking must come before the track methods, because addBehavior drops everything while
 * tracking has not started. Each track method queues behaviors and then calls flushBehaviors,
 * which sends one beacon and clears the queue.
 */
package com.tormevia.nmg.utils

import android.content.Context
import android.util.Log
import app.links.AppPreferences
import app.links.Regions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lotame.android.AtomParameter
import com.lotame.android.BeaconRequest
import com.lotame.android.CrowdControl
import com.tormevia.nmg.NmgApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Date
import java.util.concurrent.TimeUnit

class LotameHelper(context: Context) {
    private var crowdControl: CrowdControl? = null
    private val clientId = 0  // Lotame client id
    private val appId = "Example_NewsApp"
    private val platform = "Android"
    private val behaviorType = "int"
    private val logTag = "LotameHelper"
    private var trackingStarted = false
    private val preferences by lazy { AppPreferences(context) }
    private var context: Context = context
    private val httpClient = OkHttpClient.Builder().apply {
        connectTimeout(10, TimeUnit.SECONDS)
        readTimeout(10, TimeUnit.SECONDS)
    }.build()

    companion object {
        // Built when the companion is first accessed, so NmgApplication.instance must already be
        // set by then.
        private val instance = LotameHelper(NmgApplication.instance)

        @JvmStatic
        fun getInstance(): LotameHelper {
            return instance
        }
    }

    /**
     * Prefixes each behavior with app id and platform, joined by " : "; ["App Category", "Sports"]
     * becomes "Example_NewsApp : Android : App Category : Sports". Type "p" is tagged as a
     * placement opportunity.
     */
    private fun addBehavior(behaviors: Array<String>, type: String = behaviorType) {
        val basicBehaviors = mutableListOf(appId, platform)
        basicBehaviors.addAll(behaviors.asList())
        val behaviorName = basicBehaviors.joinToString(" : ")

        if (trackingStarted) {
            crowdControl?.apply {
                if (!optedOut) {
                    // Locked on the behavior list because flushBehaviors clears it under the same
                    // lock.
                    synchronized(this.behaviors) {
                        if (type == "p")
                            this.behaviors.add(
                                AtomParameter(
                                    type, behaviorName,
                                    AtomParameter.Type.PLACEMENT_OPPS
                                )
                            )
                        else
                            this.behaviors.add(AtomParameter(type, behaviorName))
                    }
                }
            }
            Log.d(logTag, "Lotame add behavior: [$behaviorName]")
        }
    }

    fun checkRegionIfNeeded() {
        val now = Date()
        // Whole hours since the last check; 24 * 7 means a check at least a week old, such as 200
        // hours ago, is repeated.
        var shouldCheckRegion = preferences.regionCheckTimestamp?.let {
            val diff = (now.time - it.time) / (1000 * 60 * 60)
            Log.d(logTag, "Region checked in $diff hours ago")
            diff >= (24 * 7)
        }

        if (shouldCheckRegion == null) {
            Log.d(logTag, "Region check cache not found")
            shouldCheckRegion = true
        }

        val result = if (shouldCheckRegion) "Yes" else "No"
        Log.d(logTag, "Should request region check API? $result")

        if (shouldCheckRegion) {
            // Runs on the background coroutine; when the response carries no country string
            // nothing is stored, so the next call checks again.
            val onSuccess: (HashMap<String, Any>) -> Unit = {
                val country = it["country"] as? String
                if (country != null) {
                    // The country is lowercased before it is looked up in the European code list.
                    val isInEurope = Regions.europeanCountryCodes.contains(country.lowercase())
                    Log.d(logTag, "User region: $country, is in Europe: $isInEurope")
                    preferences.regionCheckTimestamp = Date()
                    preferences.lotameEnabled = !isInEurope

                    if (!isInEurope) {
                        startTracking()
                    }
                }
            }

            val request = Request.Builder().apply {
                // A system property can replace the default endpoint.
                url(System.getProperty("nmg.region.url", "https://ipcountry.example"))
            }.build()

            GlobalScope.launch { checkUserRegion(request, onSuccess = onSuccess) }
        } else {
            if (preferences.lotameEnabled) startTracking()
        }
    }

    private suspend fun checkUserRegion(request: Request, onSuccess: (HashMap<String, Any>) -> Unit, onError: (() -> Unit)? = null) {
        try {
            // A blocking call inside a GlobalScope coroutine; any failure, including a bad body,
            // goes to onError, which this helper never passes, so failures are silent.
            val response = httpClient.newCall(request).execute()
            val gson = Gson()
            // A missing body parses as an empty map, which the caller treats as having no country.
            val jsonString = response.body?.string() ?: "{}"
            val dataType = object : TypeToken<HashMap<String, Any>>() {}.type
            val dataMap = gson.fromJson<HashMap<String, Any>>(jsonString, dataType)
            onSuccess(dataMap)
        } catch (tr: Exception) {
            onError?.invoke()
        }
    }

    // Sends the collected behaviors and clears the collection
    fun flushBehaviors() {
        // Locks the control and then its behavior list, the same order addBehavior's lock follows
        // inside it, and sends nothing when tracking is off or the control is opted out or not
        // initialized.
        if (!trackingStarted) return
        if (crowdControl?.initialized == true) {
            crowdControl?.let { control ->
                synchronized(control) {
                    if (!control.optedOut && control.initialized) {
                        BeaconRequest(control.context, 5000).execute(control.buildBeaconUrl())
                        synchronized(control.behaviors) {
                            control.behaviors.clear()
                        }
                        control.dataSent = true
                    }
                }
            }
        }
    }

    /**
     * Each call builds a fresh CrowdControl, replacing any previous one along with its unsent
     * behaviors.
     */
    fun startTracking() {
        Log.d(logTag, "Start lotame tracking")
        crowdControl = CrowdControl(context, clientId, CrowdControl.Protocol.HTTPS)
        trackingStarted = true
        addBehavior(arrayOf("App Open"))
        flushBehaviors()
    }

    fun trackCategory(category: String) {
        addBehavior(arrayOf("App Category", category))
        flushBehaviors()
    }

    /**
     * Adds one behavior per category and then sends them in a single flush; an empty list adds
     * nothing but still flushes.
     */
    fun trackBookmark(BU: String, categories: List<String>) {
        val action = "Article Bookmark"
        categories.forEach {
            val behaviorList = arrayOf(BU, action, "Article Category", it)
            addBehavior(behaviorList)
        }
        flushBehaviors()
    }

    fun trackShare(BU: String, categories: List<String>) {
        val action = "Article Share"
        categories.forEach {
            val behaviorList = arrayOf(BU, action, "Article Category", it)
            addBehavior(behaviorList)
        }
        flushBehaviors()
    }
}
