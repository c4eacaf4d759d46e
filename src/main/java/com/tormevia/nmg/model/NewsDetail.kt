/*
 * Holds a full article with its content blocks, categories, lock state and sources, plus transient
 * fields for state derived on the device. pageViewURL, formattedDate and categoryId are recomputed
 * on each read. reloadAlbumImages rebuilds imageList and imageCaption from the content, and
 * NewsDetailView passes both to the image gallery.
 */
package com.tormevia.nmg.model

import app.links.NewsUrlKt
import app.links.TimeAgoKt

data class NewsDetail(
    val id: Int? = null,
    val post_id: Int? = null,
    val title: String? = null,
    val tags: List<CategoryData>? = null,
    val category: List<CategoryData>? = null,
    val content: List<Content>? = null,
    val css: Css? = null,
    val img_view: String = "",
    val cover: String? = null,
    val aol_video: String? = null,
    val published_time: String? = null,
    val locked: Boolean = false,
    val lock_limit: String? = null,
    val editors: String? = null,
    val creator_editor: String? = null,
    val wp_category: WpCategory? = null,
    val first_wp_cat: WpCategory? = null,
    val wp_cats: List<WpCategory>? = null,
    val related_articles_ad: AdSizeData? = null,
    val source: Source? = null,
    val author: Author? = null,
) {
    data class WpCategory(val id: Int = 0, val name: String = "", val website: String? = null)

    data class Source(val content_source: String? = null, val images_source: String? = null, val videos_source: String? = null)

    data class Author(val website: String? = null)

    @Transient
    var numberOfAds: Int = 0

    @Transient
    val imageList = ArrayList<String>()

    @Transient
    val imageCaption = HashMap<String, String>()

    val pageViewURL: String? get() = NewsUrlKt.buildDetailUrl(this)

    val formattedDate: String get() = TimeAgoKt.formatTimeAgo(published_time)

    /**
     * The first category's id as text; null when category is null or empty, or when its first id
     * is null.
     */
    val categoryId: String? get() = category?.firstOrNull()?.id?.toString()

    /**
     * Clears both collections first, so repeated calls add no duplicates. For example, two image
     * blocks with the same URL put that URL in imageList twice, while imageCaption keeps only the
     * later non-empty caption.
     */
    fun reloadAlbumImages() {
        imageList.clear()
        imageCaption.clear()
        content?.forEach { block ->
            val p = block.properties
            if (block.type == "image" && p != null && !p.url.isNullOrEmpty()) {
                imageList.add(p.url)
                if (!p.caption.isNullOrEmpty()) imageCaption[p.url] = p.caption
            }
        }
    }
}
