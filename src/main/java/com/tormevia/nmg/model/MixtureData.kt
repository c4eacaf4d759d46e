/*
 * Holds one list entry that may carry video data and an item_type; wordView attaches a TextView
 * that is kept out of serialized state.
 */
package com.tormevia.nmg.model

import android.widget.TextView

data class MixtureData(
    val id: Int = 0,
    val title: String? = null,
    val category: List<CategoryData> = emptyList(),
    val videoData: VideoData? = null,
    val item_type: String? = null,
    val thumbnail: String? = null,
    val published_time: String? = null,
) {
    @Transient
    var wordView: TextView? = null
}
