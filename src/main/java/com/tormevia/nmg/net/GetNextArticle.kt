/*
 * Fetches the article that follows a detail id, sending the device token and filter id.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.NewsDetail

suspend fun RepositoryImp.getNextArticle(detailId: String, deviceToken: String,filterId: Int): NewsDetail =
    RetrofitClient.reqApi.getNextPost(detailId, deviceToken,filterId)
