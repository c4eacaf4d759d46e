/*
 * Sends an add-bookmark request with the stored access token; a missing token makes !! throw.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.StatusResult

suspend fun RepositoryImp.addBookmark(detailId: String, itemType: String): StatusResult =
    RetrofitClient.reqApi.addBookmark(NmgApplication.instance.preferences.accessToken!!, detailId, RetrofitClient.deviceToken, itemType)
