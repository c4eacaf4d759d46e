package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.PlayListWrapper
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.UserInfo
import com.tormevia.nmg.model.VideoData

/**
 * Calls with a signed-in variant use it when a non-empty access token is stored; otherwise they
 * use the anonymous endpoint. Both paths send the device token.
 */
class RepositoryImp {

    suspend fun getVideoById(videoId: String): VideoData {
        val pref = NmgApplication.instance2.preferences
        val authorization = pref.accessToken
        // An empty token counts as signed out, the same as null.
        if (!authorization.isNullOrEmpty()) {
            // Refresh the access token once it has expired
            if (pref.expiresAt < System.currentTimeMillis() / 1000) {
                // Compares against Unix seconds, e.g. 1,234,567 ms becomes 1,234 s. The refresh is
                // sent the old token, and a missing refresh token throws here.
                val accessTokenDeferred = RetrofitClient.api.refreshToken(
                    authorization, RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                val tokenData = accessTokenDeferred
                // The stored token keeps the "Bearer " prefix, so later reads pass it on
                // unchanged.
                pref.setAuthorization("Bearer ${tokenData.access_token}")
                pref.setExpiresIn(tokenData.expires_in)
            }
            // Reads the token again instead of using authorization, so a refresh above applies to
            // this request.
            return RetrofitClient.api.getVideoDetail(
                videoId, pref.accessToken!!, RetrofitClient.deviceToken
            )
        } else {
            return RetrofitClient.api.getVideo(
                videoId,
                RetrofitClient.deviceToken
            )
        }
    }

    /**
     * Needs a stored access token, because the !! throws before any request. No refresh is tried
     * here, so an expired token is sent as is.
     */
    suspend fun getUserInfo(userId: String): UserInfo {
        return RetrofitClient.api.getUserProfile(
            NmgApplication.instance2.preferences.accessToken!!,
            userId,
            RetrofitClient.deviceToken
        )
    }

    suspend fun getUserOptions(userId: String): List<CategoryData> {
        return RetrofitClient.api.getUserFavors(userId)
    }

    suspend fun getNextPostIds(detailId: String, filterId: Int): List<Int> {
        return RetrofitClient.api.getNearPostIdsFiltered(detailId, filterId)
    }

    suspend fun getSuggestions(keyword: String): List<HotKeyword> {
        return RetrofitClient.api.getKeywordSuggestions(keyword)
    }

    suspend fun getPostsByWPCategory(
        categoryId: Int,
        website: String,
        offset: Int
    ): ResponseData<List<NewsData>> {
        val pref = NmgApplication.instance2.preferences
        val authorization = pref.accessToken
        if (!authorization.isNullOrEmpty()) {
            // Refresh the access token once it has expired
            if (pref.expiresAt < System.currentTimeMillis() / 1000) {
                val accessTokenDeferred = RetrofitClient.api.refreshToken(
                    authorization, RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                val tokenData = accessTokenDeferred
                pref.setAuthorization("Bearer ${tokenData.access_token}")
                pref.setExpiresIn(tokenData.expires_in)
            }
            // Rereads the token so a refresh above takes effect.
            return RetrofitClient.api.getCategoryPosts(
                pref.accessToken!!, categoryId, website, offset
            )
        } else {
            return RetrofitClient.api.getWpCategoryPosts(
                categoryId,
                website,
                offset
            )
        }
    }

    suspend fun getPlayList(): PlayListWrapper {
        val pref = NmgApplication.instance2.preferences
        val authorization = pref.accessToken
        if (!authorization.isNullOrEmpty()) {
            // Refresh the access token once it has expired
            if (pref.expiresAt < System.currentTimeMillis() / 1000) {
                val accessTokenDeferred = RetrofitClient.api.refreshToken(
                    authorization, RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                val tokenData = accessTokenDeferred
                pref.setAuthorization("Bearer ${tokenData.access_token}")
                pref.setExpiresIn(tokenData.expires_in)
            }
            // Rereads the token so a refresh above takes effect.
            return RetrofitClient.api.getUserPlaylist(
                pref.accessToken!!, RetrofitClient.deviceToken
            )
        } else {
            return RetrofitClient.api.getPlaylist(
                RetrofitClient.deviceToken
            )
        }
    }
}
