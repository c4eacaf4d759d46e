package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.ResponseData

// 直接获取咨询
suspend fun getNews(filterId: Int, offset: Int, from: String): ResponseData<List<NewsData>> {
    val preference = NmgApplication.getInstance().getPreferences()
    val accessToken = preference.getAccessToken()
    // A missing or empty token means an anonymous user, who gets getPosts.
    if (!accessToken.isNullOrEmpty()) {
        // Expiry is compared in epoch seconds.
        val timeNow = System.currentTimeMillis() / 1000
        // token 过期时先刷新
        if (preference.getExpiresAt() < timeNow) {
            // Throws if no refresh token is stored.
            val loginResult: LoginResult = RetrofitClient.instance.api.refreshToken(
                accessToken,
                RetrofitClient.deviceToken,
                preference.getRefreshToken()!!
            )
            // Stored with the Bearer prefix; later calls send it unchanged.
            preference.setAccessToken("Bearer " + loginResult.access_token)
            preference.setExpiresAt(loginResult.expires_in)
        }
        // Re-read so a refreshed token is used.
        val accessTokenNew = preference.getAccessToken()!!
        return RetrofitClient.instance.api.getPostsForUser(
            accessTokenNew,
            filterId,
            offset,
            from
        )
    }
    return RetrofitClient.instance.api.getPosts(filterId, offset, from);
}
