/*
 * Fetches the DetailData for one detail id by delegating straight to the shared API client.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.DetailData

suspend fun RepositoryImp.getDetail(detailId: String): DetailData =
    RetrofitClient.reqApi.getDetail(detailId)
