/*
 * Fetches a NewsDetail for a detail id together with a category number, through getNewsDetail.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.NewsDetail

suspend fun RepositoryImp.getDetailAddCate(detailId: String, category: Int): NewsDetail =
    RetrofitClient.reqApi.getNewsDetail(detailId, category)
