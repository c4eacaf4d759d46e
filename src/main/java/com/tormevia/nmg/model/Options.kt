/*
 * One AdAbTest option: wording, version, style, paddings and a background color.
 */
package com.tormevia.nmg.model

data class Options(
    val wording: String = "",
    val version: String = "",
    val style: String = "",
    val topPadding: Int = 0,
    val bottomPadding: Int = 0,
    val backgroundColor: String = "",
)
