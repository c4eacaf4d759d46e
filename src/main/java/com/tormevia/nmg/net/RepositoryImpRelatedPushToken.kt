/*
 * Forwards the device token and push token to the API's initApp call.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.StatusResult

suspend fun RepositoryImp.relatedPushToken(deviceToken: String, pushToken: String): StatusResult =
    RetrofitClient.reqApi.initApp(deviceToken, pushToken)
