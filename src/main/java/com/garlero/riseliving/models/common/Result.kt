/*
 * Represents an operation's state: success with data, failure with an exception, or loading.
 */
package com.garlero.riseliving.models.common

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()

    companion object {
        /** The view models' name for a failure: it makes a Failure. */
        fun Error(exception: Exception): Result<Nothing> = Failure(exception)

        /** The same, from the failure's message. */
        fun Error(message: String): Result<Nothing> = Failure(Exception(message))
    }
}
