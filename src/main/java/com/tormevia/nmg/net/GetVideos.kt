/*
 * Fetches a page of videos. A guest gets the plain list. A signed-in user gets the playlist
 * endpoint with the access token, which is refreshed first when it has expired.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.VideoData

suspend fun RepositoryImp.getVideos(filterId: Int, offset: Int): ResponseData<List<VideoData>> {
    val pref = NmgApplication.instance.preferences
    val authorization = pref.accessToken
    if (!authorization.isNullOrEmpty()) {
        // expiredIn is compared in seconds; for example, a stored 1000 against a clock of 1001 s
        // triggers a refresh, which stores the new token with a Bearer prefix.
        if (pref.expiredIn < System.currentTimeMillis() / 1000) {
            val tokenData = RetrofitClient.reqApi.refreshToken(authorization, RetrofitClient.deviceToken, pref.refreshToken!!)
            pref.accessToken = "Bearer ${tokenData.access_token}"
            pref.expiredIn = tokenData.expires_in
        }
        return RetrofitClient.reqApi.getPlaylistVideos(pref.accessToken!!, filterId, offset)
    }
    return RetrofitClient.reqApi.getVideos(filterId, offset)
}
