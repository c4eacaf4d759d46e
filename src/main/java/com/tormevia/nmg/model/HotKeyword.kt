/*
 * Pairs a nullable keyword with a count that defaults to zero.
 */
package com.tormevia.nmg.model

data class HotKeyword(val keyword: String? = null, val count: Int = 0)
