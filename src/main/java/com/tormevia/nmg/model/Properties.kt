/*
 * Holds one content block's properties; NewsDetail reads url and caption from image blocks, and
 * NewsDetailView matches anchor for in-article links.
 */
package com.tormevia.nmg.model

data class Properties(
    val items: List<String> = emptyList(),
    val social_media: String? = null,
    val embeded_media: String = "",
    val content: String? = null,
    val url: String? = null,
    val caption: String? = null,
    val tag: String? = null,
    val anchor: String? = null,
    val alt: String? = null,
    val title: String? = null,
    val width: Int = 0,
    val height: Int = 0,
)
