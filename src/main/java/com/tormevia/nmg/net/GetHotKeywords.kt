/*
 * Fetches the popular keywords list from the API as HotKeyword items.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.HotKeyword

suspend fun RepositoryImp.getHotKeywords(): List<HotKeyword> = RetrofitClient.reqApi.getPopularKeywords()
