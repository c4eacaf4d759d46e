/*
 * Holds a width and a height, each zero unless given.
 */
package com.tormevia.nmg.model

data class AdSizeData(val width: Int = 0, val height: Int = 0)
