/*
 * Fetches the ids of posts near the given detail as a list of integers.
 */
package com.tormevia.nmg.net

suspend fun RepositoryImp.getNextPostIds(detailId: String): List<Int> =
    RetrofitClient.reqApi.getNearPostIds(detailId)
