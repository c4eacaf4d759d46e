/*
 * Holds one video list row with its URL, playlist id, size and targeting pairs. VideoListViewModel
 * treats an item_type of "ad" as an ad row. The two transient fields attach an ad view and a
 * TextView.
 */
package com.tormevia.nmg.model

import android.widget.TextView
import com.google.android.gms.ads.admanager.AdManagerAdView

data class VideoData(
    val id: Int = 0,
    val title: String? = null,
    val category: List<CategoryData>? = null,
    val item_type: String? = null,
    val universal_url: String? = null,
    val share_title: String? = null,
    val thumbnail: String? = null,
    val video_url: String? = null,
    val playlist_id: Int = 0,
    val published_time: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val targets: List<Target>? = null,
) {
    @Transient
    var publisherAdView: AdManagerAdView? = null

    @Transient
    var wordView: TextView? = null
}
