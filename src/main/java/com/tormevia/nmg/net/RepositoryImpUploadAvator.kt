package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication

/**
 * Throws NullPointerException before any request if no access token is stored.
 */
suspend fun uploadAvator(userId: String, avator: String) = RetrofitClient.reqApi.updateAvatar(
    NmgApplication.getInstance2().preferences.accessToken!!,
    userId,
    RetrofitClient.deviceToken,
    avator
)
