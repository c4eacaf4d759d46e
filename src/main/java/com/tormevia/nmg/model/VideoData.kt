package com.tormevia.nmg.model

import android.widget.TextView

data class VideoData(
    val id: Int = 0,
    val title: String? = null,
    val category: List<CategoryData>? = null,
    val item_type: String? = null,
    val universal_url: String? = null,
    val share_title: String? = null,
) {
    @Transient
    var wordView: TextView? = null
}
