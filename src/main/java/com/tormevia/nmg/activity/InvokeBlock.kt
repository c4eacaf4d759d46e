/*
 * Runs the given suspending block with this scope as its receiver.
 */
package com.tormevia.nmg.activity

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.invokeBlock(block: suspend CoroutineScope.() -> Unit) {
    block()
}
