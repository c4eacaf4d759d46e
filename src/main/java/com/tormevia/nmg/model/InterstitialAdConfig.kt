/*
 * Holds a daily maximum and two minimum intervals, all zero by default.
 */
package com.tormevia.nmg.model

data class InterstitialAdConfig(val max_per_day: Int = 0, val min_interval: Int = 0, val min_interval_2nd: Int = 0)
