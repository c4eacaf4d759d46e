/*
 * Fetches one detail's comments of a given type in a single call, passing 0 and Int.MAX_VALUE as
 * the paging arguments.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.ResponseData

suspend fun RepositoryImp.getComments(detailId: String, type: String): ResponseData<List<CommentInfo>> =
    RetrofitClient.reqApi.getComments(detailId, 0, Int.MAX_VALUE, type)
