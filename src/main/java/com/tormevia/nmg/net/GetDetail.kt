package com.tormevia.nmg.net

import com.tormevia.nmg.model.DetailData

/**
 * Thin wrapper with no error handling; network failures throw to the calling coroutine.
 */
suspend fun getDetail(detailId: String): DetailData =
    RetrofitClient.instance.api.getDetail(detailId);
