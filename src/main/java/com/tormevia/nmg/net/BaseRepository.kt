/*
 * Declares an open base class holding an exception that carries a message.
 */
package com.tormevia.nmg.net

open class BaseRepository {
    class ErrorMessageException(message: String?) : Exception(message)
}
