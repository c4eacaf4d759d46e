/*
 * Fetches the bubble list from the repository and turns any thrown Exception into null.
 */
package com.tormevia.nmg.activity

import com.tormevia.nmg.model.Bubble
import com.tormevia.nmg.net.RepositoryImp

internal suspend fun requestBubbleData(repository: RepositoryImp): List<Bubble>? =
    try {
        repository.getBubbleList()
    } catch (e: Exception) {
        null
    }
