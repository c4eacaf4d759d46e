/*
 * Holds access and refresh tokens, token lifetime and an optional error.
 */
package com.tormevia.nmg.model

data class LoginResult(
    val access_token: String? = null,
    val expires_in: Int = 0,
    val refresh_token: String? = null,
    val error: ErrorInfo? = null,
)
