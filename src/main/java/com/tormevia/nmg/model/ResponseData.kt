/*
 * Wraps a response; reading data before it is set throws.
 */
package com.tormevia.nmg.model

class ResponseData<T : Any> {
    lateinit var data: T
    val error: ErrorInfo = ErrorInfo()
}

data class ErrorInfo(val code: String = "", val message: String? = null)
