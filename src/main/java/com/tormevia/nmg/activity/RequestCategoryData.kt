/*
 * Returns the repository's category response as is; unlike the bubble request, exceptions
 * propagate.
 */
package com.tormevia.nmg.activity

import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.net.RepositoryImp

internal suspend fun requestCategoryData(repository: RepositoryImp): ResponseData<List<CategoryData>> = repository.getCategoryList()
