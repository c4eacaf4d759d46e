/*
 * Groups startup settings into nested holders: the Android force-upgrade rule with its minimum
 * version, text, button and app URL, an optional recommended version, favor versions, reminder
 * values, a splash ad config and ad A/B options. force_upgrade and favor default to empty
 * instances, not null, so their fields can be read without null checks.
 */
package com.tormevia.nmg.model

data class InitInfo(
    val force_upgrade: ForceUpgrade = ForceUpgrade(),
    val recommended_version: RecommendedVersion? = null,
    val favor: Favor = Favor(),
    val pushReminder: PushReminder? = null,
    val directoryReminder: Int = 0,
    val itrialReminder: Int = 0,
    val splash_ad: InterstitialAdConfig? = null,
    val adAbTest: AdAbTest? = null,
) {
    data class ForceUpgrade(val android: Android = Android()) {
        data class Android(
            val min_version: String = "",
            val description: String = "",
            val force_upgrade_button: String? = null,
            val app_url: String = "",
        )
    }

    data class RecommendedVersion(val android: Android? = null) {
        data class Android(val version: String = "", val info: String = "", val recommend_button: String? = null)
    }

    data class Favor(val onboarding_version: String? = null, val interest_version: String? = null)

    data class AdAbTest(val options: List<Options>? = null)
}
