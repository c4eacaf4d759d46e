/*
 * Loads the favor background info from the shared API client, with no arguments.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.FavorBgInfo

suspend fun RepositoryImp.getFavorBgInfo(): FavorBgInfo = RetrofitClient.reqApi.getFavorBackground()
