/*
 * Holds a playlist's id, zero by default, and an optional name.
 */
package com.tormevia.nmg.model

data class PlayList(val id: Int = 0, val name: String? = null)
