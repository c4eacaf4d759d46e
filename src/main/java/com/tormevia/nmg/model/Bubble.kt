/*
 * Holds a bubble's id, name, optional image and the category_id it points to.
 */
package com.tormevia.nmg.model

data class Bubble(val id: Int = 0, val name: String = "", val image: String? = null, val category_id: Int = 0)
