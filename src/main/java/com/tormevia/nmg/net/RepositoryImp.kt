/*
 * Wraps calls on RetrofitClient.reqApi in suspend functions and, for many of them, picks between
 * an authenticated endpoint and an anonymous one by whether the access token stored in
 * NmgApplication.instance.preferences is non-empty. The video detail, category posts and playlist
 * methods first compare the stored expiry with the current time in seconds. When it has passed,
 * they call refreshToken and write the new token and expiry back to preferences before making the
 * authenticated request. The other methods either branch on the token without checking expiry or
 * forward their arguments unchanged to a single endpoint. No method catches errors, so anything
 * the API call throws reaches the caller.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.Bubble
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.PlayListWrapper
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.StatusResult
import com.tormevia.nmg.model.UserIdInfo
import com.tormevia.nmg.model.UserInfo
import com.tormevia.nmg.model.VideoData

class RepositoryImp {

    /**
     * The expiry test divides milliseconds by 1000. For example, expiredIn 1000 with a clock of
     * 1001000 ms gives 1001, so 1000 < 1001 and the token is refreshed first.
     */
    suspend fun getVideoById(videoId: String): VideoData {
        val pref = NmgApplication.instance.preferences
        val authorization = pref.accessToken
        if (!authorization.isNullOrEmpty()) {
            // Refresh the access token once it has expired
            if (pref.expiredIn < System.currentTimeMillis() / 1000) {
                // Sends the token exactly as stored as the authorization value. The non-null
                // assertion on refreshToken throws if a token exists but no refresh token was
                // saved.
                val tokenData = RetrofitClient.reqApi.refreshToken(
                    authorization, RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                // Stores the token with the "Bearer " prefix so later calls can pass it straight
                // through. expires_in is saved unchanged and checked against current seconds on
                // the next call.
                pref.accessToken = "Bearer ${tokenData.access_token}"
                pref.expiredIn = tokenData.expires_in
            }
            // Reads pref.accessToken again instead of the local authorization, so the refreshed
            // token is sent whenever a refresh just happened.
            return RetrofitClient.reqApi.getVideoDetail(
                videoId, pref.accessToken!!, RetrofitClient.deviceToken
            )
        } else {
            // Without a stored token, only the device token identifies the caller.
            return RetrofitClient.reqApi.getVideo(
                videoId,
                RetrofitClient.deviceToken
            )
        }
    }

    /**
     * Performs no emptiness or expiry check, and the non-null assertion throws when no token is
     * stored.
     */
    suspend fun getUserInfo(userId: String): UserInfo {
        return RetrofitClient.reqApi.getUserProfile(
            NmgApplication.instance.preferences.accessToken!!,
            userId,
            RetrofitClient.deviceToken
        )
    }

    suspend fun getUserOptions(userId: String): List<CategoryData> {
        return RetrofitClient.reqApi.getUserFavors(userId)
    }

    suspend fun getNextPostIds(detailId: String, filterId: Int): List<Int> {
        return RetrofitClient.reqApi.getNearPostIdsFiltered(detailId, filterId)
    }

    suspend fun getSuggestions(keyword: String): List<HotKeyword> {
        return RetrofitClient.reqApi.getKeywordSuggestions(keyword)
    }

    /**
     * Follows the same refresh-then-request order as getVideoById. The offset reaches both
     * endpoints unchanged.
     */
    suspend fun getPostsByWPCategory(
        categoryId: Int,
        website: String,
        offset: Int
    ): ResponseData<List<NewsData>> {
        val pref = NmgApplication.instance.preferences
        val authorization = pref.accessToken
        if (!authorization.isNullOrEmpty()) {
            // Refresh the access token once it has expired
            if (pref.expiredIn < System.currentTimeMillis() / 1000) {
                val tokenData = RetrofitClient.reqApi.refreshToken(
                    authorization, RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                pref.accessToken = "Bearer ${tokenData.access_token}"
                pref.expiredIn = tokenData.expires_in
            }
            return RetrofitClient.reqApi.getCategoryPosts(
                pref.accessToken!!, categoryId, website, offset
            )
        } else {
            return RetrofitClient.reqApi.getWpCategoryPosts(
                categoryId,
                website,
                offset
            )
        }
    }

    /**
     * Also refreshes an expired token before fetching the user's playlist. A device without a
     * token gets the playlist keyed only by device token.
     */
    suspend fun getPlayList(): PlayListWrapper {
        val pref = NmgApplication.instance.preferences
        val authorization = pref.accessToken
        if (!authorization.isNullOrEmpty()) {
            // Refresh the access token once it has expired
            if (pref.expiredIn < System.currentTimeMillis() / 1000) {
                val tokenData = RetrofitClient.reqApi.refreshToken(
                    authorization, RetrofitClient.deviceToken,
                    pref.refreshToken!!
                )
                pref.accessToken = "Bearer ${tokenData.access_token}"
                pref.expiredIn = tokenData.expires_in
            }
            return RetrofitClient.reqApi.getUserPlaylist(
                pref.accessToken!!, RetrofitClient.deviceToken
            )
        } else {
            return RetrofitClient.reqApi.getPlaylist(
                RetrofitClient.deviceToken
            )
        }
    }

    /**
     * Returns the LoginResult without touching preferences, so the caller must persist the new
     * token and expiry itself.
     */
    suspend fun refreshAccessToken(accessToken: String?, deviceId: String, refreshToken: String): LoginResult =
        RetrofitClient.reqApi.refreshToken(accessToken, deviceId, refreshToken)

    suspend fun loginWithEmail(deviceToken: String, email: String, pwd: String): LoginResult =
        RetrofitClient.reqApi.login(deviceToken, email, pwd)

    suspend fun loginWithSocial(deviceToken: String, type: String, socialToken: String): LoginResult =
        RetrofitClient.reqApi.socialLogin(deviceToken, type, socialToken)

    suspend fun logout(accessToken: String, deviceToken: String, refreshToken: String): StatusResult =
        RetrofitClient.reqApi.logout(accessToken, deviceToken, refreshToken)

    suspend fun forgetPwd(email: String): StatusResult = RetrofitClient.reqApi.forgetPassword(email, true)

    suspend fun modifyPwd(accessToken: String, userId: String, oldPwd: String, newPwd: String): StatusResult =
        RetrofitClient.reqApi.changePassword(accessToken, userId, oldPwd, newPwd)

    suspend fun generateUserId(deviceToken: String): UserIdInfo = RetrofitClient.reqApi.getUserId(deviceToken)

    /**
     * Chooses addFavors when a token is stored and updateFavors otherwise. No expiry check is
     * made, so an expired token is sent as stored.
     */
    suspend fun addUserOptions(userId: String, favorIds: String): StatusResult {
        val authorization = NmgApplication.instance.preferences.accessToken
        return if (!authorization.isNullOrEmpty()) {
            RetrofitClient.reqApi.addFavors(authorization, userId, RetrofitClient.deviceToken, favorIds)
        } else {
            RetrofitClient.reqApi.updateFavors(userId, RetrofitClient.deviceToken, favorIds)
        }
    }

    /**
     * Same token-presence branching, with no refresh.
     */
    suspend fun getCategoryList(): ResponseData<List<CategoryData>> {
        val authorization = NmgApplication.instance.preferences.accessToken
        return if (!authorization.isNullOrEmpty()) {
            RetrofitClient.reqApi.getCategories(authorization)
        } else {
            RetrofitClient.reqApi.getAllCategories()
        }
    }

    suspend fun getBubbleList(): List<Bubble> {
        val authorization = NmgApplication.instance.preferences.accessToken
        return if (!authorization.isNullOrEmpty()) {
            RetrofitClient.reqApi.getBubblesForUser(authorization)
        } else {
            RetrofitClient.reqApi.getBubbles()
        }
    }

    /**
     * Both branches request a fixed page size of 10, and the offset is passed through as given.
     */
    suspend fun getVideoByPlayList(offset: Int, playListId: Int): ResponseData<List<VideoData>> {
        val authorization = NmgApplication.instance.preferences.accessToken
        return if (!authorization.isNullOrEmpty()) {
            RetrofitClient.reqApi.getPlaylistVideosPaged(offset, playListId, authorization, RetrofitClient.deviceToken, 10)
        } else {
            RetrofitClient.reqApi.getPlaylistVideosByPlaylist(offset, playListId, RetrofitClient.deviceToken, 10)
        }
    }

    /**
     * The result is nullable, so callers must handle a missing ad.
     */
    suspend fun fetchAdData(section: String): AdData? = RetrofitClient.reqApi.getBottomStickyAd(section)
}
