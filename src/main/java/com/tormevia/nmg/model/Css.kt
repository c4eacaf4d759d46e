/*
 * Holds CSS text as a single immutable string in a data class.
 */
package com.tormevia.nmg.model

data class Css (val content: String)
