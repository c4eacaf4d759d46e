/*
 * Returns the favor options as a list of CategoryData, straight from the API.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.CategoryData

suspend fun RepositoryImp.getFavorOptions(): List<CategoryData> = RetrofitClient.reqApi.getFavors()
