/*
 * Decides whether interstitial ads may be shown and records each showing, tracking a first and a
 * second interstitial slot and adding campaign targeting to ad requests. setInterstitialAdConfig
 * must run first: it stores the limits and loads each slot's last-shown time and daily count from
 * preferences, and without a config both canShowInterstitialAd and recordInterstitialShown do
 * nothing useful. canShowInterstitialAd reads those states, recordInterstitialShown updates them,
 * and saveInterstitialState keeps memory and preferences in step. The firstAdShown and
 * secondAdShown flags live only in memory, so the second slot's gating starts over in each
 * process.
 */
package com.tormevia.nmg.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.core.content.edit
import app.links.AppPreferences
import app.links.InterstitialFrequency
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.gson.Gson
import com.tormevia.jetsonews.BuildConfig
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.InterstitialAdConfig
import com.tormevia.nmg.model.NmgMessageEvent
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

object AdManager {
    /**
     * Lazy, so the application instance is needed only on the first preference access.
     */
    private val preferences by lazy { AppPreferences(NmgApplication.instance) }
    @JvmField val logTag = "AdManager"
    private val firstStateKey = "INTERSTITIAL_STATE"
    private val secondStateKey = "INTERSTITIAL_STATE_2ND"

    private var interstitialAdConfig: InterstitialAdConfig? = null
    private var firstAdState: InterstitialFrequency? = null
    @JvmField var firstAdShown: Boolean = false
    private var secondAdState: InterstitialFrequency? = null
    @JvmField var secondAdShown: Boolean = false

    @JvmField var appOpenAd: AppOpenAd? = null
    @JvmField var appOpenAdLoaded = false
    @JvmField var appOpenAdShown = false
    @JvmField var adLoading = false

    /**
     * Copies utm_source, utm_medium and utm_campaign from the tracked campaign into custom
     * targeting, only when the campaign has at least one value; null fields are skipped, so a
     * campaign with only a source adds one key.
     */
    @JvmStatic
    fun buildAdRequest(): AdManagerAdRequest.Builder {
        return AdManagerAdRequest.Builder().also { adRequestBuilder ->
            val customTargetings = TrackingManager.instance.campaignInfo?.run {
                if (hasAnyValue()) {
                    Bundle().also { bundle ->
                        source?.run { bundle.putString("utm_source", this) }
                        medium?.run { bundle.putString("utm_medium", this) }
                        campaign?.run { bundle.putString("utm_campaign", this) }
                    }
                } else null
            }

            customTargetings?.run {
                for (key in keySet()) {
                    key?.run { getString(this)?.apply { adRequestBuilder.addCustomTargeting(this@run, this) } }
                }
            }
        }
    }

    /**
     * Returns the app-open ad unit string resource for the given context.
     */
    @JvmStatic
    fun getAppOpenAdUnitId(context: Context): String {
        return if (BuildConfig.APPLICATION_ID == "com.example.mobileapp")
            context.getString(R.string.ad_unit_id_app_open)
        else
            context.getString(R.string.ad_unit_id_app_open)
    }

    /**
     * For the second slot, the first-slot record must exist, and while the first ad has not been
     * shown in this process the second may only appear once the first slot reports its limit
     * reached; in that case only the second slot's daily count decides, with no interval check.
     */
    fun canShowInterstitialAd(second: Boolean): Boolean {
        val config = interstitialAdConfig ?: return false
        val tag = if (!second) "canShowInterstitialAd" else "canShowInterstitialAd (2nd)"
        val firstState = firstAdState
        val secondState = secondAdState
        var state = if (second) secondState else firstState
        val now = Date()

        if (second) {
            when {
                firstState == null -> {
                    Log.d(logTag, "$tag - false, no 1st ad record is found")
                    return false
                }

                !firstAdShown -> {
                    if (!firstState.isLimitReached(config)) {
                        Log.d(logTag, "$tag - false, 1st ad not shown yet")
                        return false
                    }

                    if (!secondAdShown) {
                        if (secondState == null) {
                            val ok = config.max_per_day > 0
                            Log.d(
                                logTag,
                                "$tag - $ok, 1st ad reached max number, 2nd ad maxPerDay: ${config.max_per_day}"
                            )
                            return ok
                        } else {
                            val ok = !secondState.isLimitReached(config)
                            Log.d(
                                logTag,
                                "$tag - $ok, 1st ad reached max number, 2nd ad shownNumber: ${secondState.shownCount}, maxPerDay: ${config.max_per_day}"
                            )
                            return ok
                        }
                    }
                }
            }
        }

        // The second slot is spaced from whichever of the two slots showed most recently, so a
        // first ad shown after the last second ad still holds the second one back.
        val lastShownTime = if (second) {
            val lastShownTimes = listOf(firstState, secondState).mapNotNull { it?.lastShownTimestamp }
            lastShownTimes.maxOrNull()
        } else firstState?.lastShownTimestamp

        lastShownTime?.apply {
            // A stored time that is not earlier than now cannot be measured against, so both slots
            // are reset and the ad is allowed.
            val isIllegal = this >= now
            if (isIllegal) {
                saveInterstitialState(null, false)
                saveInterstitialState(null, true)
                Log.d(logTag, "$tag - true, lastShownTime '${this}' is illegal")
                return true
            } else {
                // Intervals are whole minutes for the first slot and whole seconds for the second;
                // for example, with min_interval 5, a first ad shown 7 minutes ago passes because
                // 7 >= 5, while one shown 4 minutes ago is refused.
                val unit = if (second) "sec" else "min"
                val durationSinceLastShown: Int
                val minInterval: Int
                val ok = if (!second) {
                    durationSinceLastShown = ((now.time - this.time) / (1000 * 60)).toInt()
                    minInterval = config.min_interval
                    durationSinceLastShown >= minInterval
                } else {
                    durationSinceLastShown = ((now.time - this.time) / 1000).toInt()
                    minInterval = config.min_interval_2nd
                    durationSinceLastShown >= minInterval
                }

                if (!ok) {
                    Log.d(logTag, "$tag - false, diff: $durationSinceLastShown $unit, min interval: $minInterval $unit")
                    return false
                } else {
                    Log.d(logTag, "$tag - undetermined, diff: $durationSinceLastShown $unit, min interval: $minInterval $unit")
                }
            }
        }

        // Passing the interval is not enough: with no record, only a positive max_per_day allows
        // the ad.
        if (state == null) {
            val ok = config.max_per_day > 0
            Log.d(logTag, "$tag - $ok, no record is found, maxPerDay: ${config.max_per_day}")
            return config.max_per_day > 0
        } else {
            val shownNumber = state.shownCount

            if (lastShownTime != null) {
                val nowCalendar = Calendar.getInstance()
                nowCalendar.time = now
                val lastShownCalendar = Calendar.getInstance()
                lastShownCalendar.time = lastShownTime

                // Counts apply per calendar day in the default time zone, so both day of year and
                // year must match; the same day in a different year starts a new period.
                val isSamePeriod = when {
                    nowCalendar[Calendar.DAY_OF_YEAR] != lastShownCalendar[Calendar.DAY_OF_YEAR] -> false
                    nowCalendar[Calendar.YEAR] == lastShownCalendar[Calendar.YEAR] -> true
                    else -> false
                }

                // The stored count is only compared when the last showing was today; a count left
                // from an earlier day never blocks.
                if (isSamePeriod && shownNumber >= config.max_per_day) {
                    Log.d(logTag, "$tag - false, shownNumber '$shownNumber' is greater or equal than maxPerDay '${config.max_per_day}'")
                    return false
                }
            }
            Log.d(logTag, "$tag - true")
            return true
        }
    }

    /**
     * The daily count restarts at 1 on a new calendar day and otherwise adds to the stored count;
     * a third showing today after a stored count of 2 saves 3 with the current time.
     */
    fun recordInterstitialShown(second: Boolean) {
        interstitialAdConfig ?: return
        if (second) {
            secondAdShown = true
        } else {
            firstAdShown = true
        }
        val now = Date()
        val shownState = if (second) secondAdState else firstAdState
        var shownNumber = 1
        if (shownState != null) {
            val lastShownTimestamp = shownState.lastShownTimestamp
            val todayCalendar = Calendar.getInstance()
            todayCalendar.time = now
            val lastShownCalendar = Calendar.getInstance()
            lastShownCalendar.time = lastShownTimestamp
            if (todayCalendar[Calendar.DAY_OF_YEAR] == lastShownCalendar[Calendar.DAY_OF_YEAR] && todayCalendar[Calendar.YEAR] == lastShownCalendar[Calendar.YEAR]) {
                shownNumber += shownState.shownCount
            }
        }

        val state = InterstitialFrequency(now, shownNumber)
        saveInterstitialState(state, second)
        Log.d(
            logTag,
            "Interstitial shown (${if (second) "2nd" else "1st"}) - timestamp: $now, shownNumber: $shownNumber"
        )
    }

    /**
     * A null config clears the in-memory states but leaves the preferences untouched, so a later
     * non-null config reloads them.
     */
    fun setInterstitialAdConfig(config: InterstitialAdConfig?) {
        interstitialAdConfig = config
        if (config == null) {
            firstAdState = null
            secondAdState = null
            return
        }

        Log.d(
            logTag,
            "interstitialAdConfig is set - maxPerDay: ${config.max_per_day}, minInterval: ${config.min_interval}"
        )
        // load from preferences
        preferences.getPreference(firstStateKey)?.also {
            // Unparseable stored JSON is ignored, and the slot keeps whatever state it already
            // held in memory.
            try {
                val state = Gson().fromJson(it, InterstitialFrequency::class.java)
                firstAdState = state
            } catch (tr: Exception) {
            }
        }
        preferences.getPreference(secondStateKey)?.also {
            try {
                val state = Gson().fromJson(it, InterstitialFrequency::class.java)
                secondAdState = state
            } catch (tr: Exception) {
            }
        }

        firstAdState?.let {
            Log.d(
                logTag,
                "interstitialAdState is loaded - lastShownTimestamp: ${it.lastShownTimestamp}, shownNumber: ${it.shownCount}"
            )
        } ?: Log.d(logTag, "interstitialAdState not found")
        secondAdState?.let {
            Log.d(
                logTag,
                "interstitialAdState2nd is loaded - lastShownTimestamp: ${it.lastShownTimestamp}, shownNumber: ${it.shownCount}"
            )
        } ?: Log.d(logTag, "interstitialAdState2nd not found")
    }

    /**
     * Only posts an event on the default EventBus; it does not record a showing, which is left to
     * recordInterstitialShown.
     */
    fun triggerSecondInterstitial(eventTrigger: String? = null, pageData: List<CategoryData>? = null) {
        if (canShowInterstitialAd(true)) EventBus.getDefault().post(NmgMessageEvent.Interstitial2ndTriggerd(eventTrigger, pageData))
    }

    /**
     * Null removes the preference key, so the next load finds no record for that slot.
     */
    private fun saveInterstitialState(state: InterstitialFrequency?, second: Boolean) {
        if (second) secondAdState = state else firstAdState = state
        val key = if (second) secondStateKey else firstStateKey
        if (state == null) {
            preferences.prefs.edit { remove(key) }
        } else {
            val json = Gson().toJson(state)
            preferences.putString(key, json)
        }
    }
}
