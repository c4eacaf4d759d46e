/*
 * Sends the push setting to updateSettings as 1 or 0, with the device token and stored access
 * token, or an empty string if none is stored.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.StatusResult

suspend fun RepositoryImp.updatePushEnabled(userId: String, enabled: Boolean): StatusResult =
    RetrofitClient.reqApi.updateSettings(
        NmgApplication.instance.preferences.accessToken ?: "",
        userId,
        if (enabled) 1 else 0,
        RetrofitClient.deviceToken
    )
