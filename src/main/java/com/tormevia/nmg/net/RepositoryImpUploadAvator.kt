/*
 * Sends an avatar value through updateAvatar; a stored access token is required, since the !!
 * throws when it is null.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication

suspend fun RepositoryImp.uploadAvator(userId: String, avator: String) = RetrofitClient.reqApi.updateAvatar(
    NmgApplication.instance.preferences.accessToken!!,
    userId,
    RetrofitClient.deviceToken,
    avator
)
