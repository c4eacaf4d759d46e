/*
 * Fetches the InitInfo object through the shared Retrofit client in one suspend call.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.InitInfo

suspend fun RepositoryImp.getInitInfo(): InitInfo = RetrofitClient.reqApi.getInitInfo()
