/*
 * Fetches a page of bookmarks by offset and limit; a missing access token makes !! throw.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.ResponseData

suspend fun RepositoryImp.getBookmarks(offset: Int, limit: Int): ResponseData<List<MixtureData>> =
    RetrofitClient.reqApi.getBookmarks(NmgApplication.instance.preferences.accessToken!!, offset, limit)
