/*
 * Posts a comment with the stored access token and the device token; a missing access token makes
 * !! throw.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.StatusResult

suspend fun RepositoryImp.postComment(detailId: String, message: String, itemType: String): StatusResult =
    RetrofitClient.reqApi.postComment(detailId, NmgApplication.instance.preferences.accessToken!!, RetrofitClient.deviceToken, message, itemType)
