/*
 * Holds one news list row, including ad targeting pairs and a size, plus transient slots for an ad
 * view and a TextView. The top-level helpers below read these rows.
 */
package com.tormevia.nmg.model

import android.widget.TextView
import com.google.android.gms.ads.admanager.AdManagerAdView

data class NewsData(
    val id: Int = 0,
    val post_id: Int = 0,
    val title: String? = null,
    val category: List<CategoryData> = emptyList(),
    val tags: List<CategoryData>? = null,
    val universal_url: String? = null,
    val website: String = "",
    val type: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val targets: List<Target>? = null,
    val thumbnail: String? = null,
    val cover: String? = null,
    val aol_video: String? = null,
    val share_title: String? = null,
    val published_time: String? = null,
) {
    @Transient
    var publisherAdView: AdManagerAdView? = null

    @Transient
    var wordView: TextView? = null
}

/**
 * Returns cover, or null when cover is null or empty, so callers never receive an empty URL.
 */
fun NewsData.mainImage(): String? = cover?.takeIf { it.isNotEmpty() }

/**
 * True only when aol_video is both non-null and non-empty.
 */
fun NewsData.hasAOLVideo(): Boolean = !aol_video.isNullOrEmpty()

fun NewsDetail.hasAOLVideo(): Boolean = !aol_video.isNullOrEmpty()

fun titleForSharing(item: NewsData): String? = item.share_title
