/*
 * Sends a new nickname through updateProfile; a stored access token is required, since the !!
 * throws when it is null.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication

suspend fun RepositoryImp.uploadProfile(userId: String, nickName: String) = RetrofitClient.reqApi.updateProfile(
    NmgApplication.instance.preferences.accessToken!!,
    userId,
    RetrofitClient.deviceToken,
    nickName
)
