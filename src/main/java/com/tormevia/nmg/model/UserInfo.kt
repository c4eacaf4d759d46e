/*
 * Holds a user id plus an optional nickname and avatar.
 */
package com.tormevia.nmg.model

data class UserInfo(val user_id: String = "", val nickname: String? = null, val avatar: String? = null)
