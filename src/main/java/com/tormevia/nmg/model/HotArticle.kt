/*
 * Holds an article's id, title and thumbnail; id defaults to zero.
 */
package com.tormevia.nmg.model

data class HotArticle(val id: Int = 0, val title: String? = null, val thumbnail: String? = null)
