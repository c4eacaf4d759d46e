/*
 * Fetches the popular posts list, which callers receive as HotArticle items.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.HotArticle

suspend fun RepositoryImp.getHotArticles(): List<HotArticle> = RetrofitClient.reqApi.getPopularPosts()
