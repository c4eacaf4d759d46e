package com.tormevia.nmg.net

import com.tormevia.nmg.model.FavorBgInfo

/**
 * Suspends on the shared Retrofit client; failures throw to the caller.
 */
suspend fun getFavorBgInfo(): FavorBgInfo = RetrofitClient.instance.api.getFavorBackground()
