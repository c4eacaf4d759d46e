/*
 * Holds an integer status and a user id string.
 */
package com.tormevia.nmg.model

data class UserIdInfo(val status: Int = 0, val user_id: String = "")
