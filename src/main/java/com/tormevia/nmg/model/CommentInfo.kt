package com.tormevia.nmg.model

data class CommentInfo(val created_at: String? = null)
