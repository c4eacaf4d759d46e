/*
 * Holds one comment's creation time, nickname, avatar and message, each nullable.
 */
package com.tormevia.nmg.model

data class CommentInfo(val created_at: String? = null, val nickname: String? = null, val avatar: String? = null, val message: String? = null)
