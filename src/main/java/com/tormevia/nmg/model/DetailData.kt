/*
 * Carries one nullable integer id, null when not supplied.
 */
package com.tormevia.nmg.model

data class DetailData(val id: Int? = null)
