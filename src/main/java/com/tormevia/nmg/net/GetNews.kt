/*
 * Loads a page of news. When an access token is stored, it calls the user endpoint, and it first
 * refreshes the token if expiredIn is earlier than the current time in seconds. When no token is
 * stored, it falls back to the anonymous posts call.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.ResponseData

// 直接获取咨询
suspend fun RepositoryImp.getNews(filterId: Int, offset: Int, from: String): ResponseData<List<NewsData>> {
    val preference = NmgApplication.instance.preferences
    val accessToken = preference.accessToken
    if (!accessToken.isNullOrEmpty()) {
        val timeNow = System.currentTimeMillis() / 1000
        // token 过期时先刷新
        if (preference.expiredIn < timeNow) {
            val loginResult: LoginResult = RetrofitClient.reqApi.refreshToken(
                accessToken,
                RetrofitClient.deviceToken,
                preference.refreshToken!!
            )
            // The token is saved with a Bearer prefix, and the user request below reads this
            // stored value back.
            preference.accessToken = "Bearer " + loginResult.access_token
            preference.expiredIn = loginResult.expires_in
        }
        return RetrofitClient.reqApi.getPostsForUser(
            preference.accessToken!!,
            filterId,
            offset,
            from
        )
    }
    return RetrofitClient.reqApi.getPosts(filterId, offset, from)
}
