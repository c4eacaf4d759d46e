/*
 * Holds a success flag, false by default, plus error details.
 */
package com.tormevia.nmg.model

data class StatusResult(val status: Boolean = false, val error: ErrorInfo = ErrorInfo())
