/*
 * Wraps a list of playlists that is empty when absent.
 */
package com.tormevia.nmg.model

data class PlayListWrapper(val playlists: List<PlayList> = emptyList())
