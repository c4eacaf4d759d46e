/*
 * Passes the search keyword and paging offset straight to searchPosts and returns its response
 * unchanged.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.ResponseData

suspend fun RepositoryImp.searchArticles(keyword: String, offset: Int): ResponseData<List<MixtureData>> =
    RetrofitClient.reqApi.searchPosts(keyword, offset)
