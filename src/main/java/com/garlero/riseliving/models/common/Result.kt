/*
 * Represents an operation's state: success with data, failure with an exception, or loading.
 */
package com.garlero.riseliving.models.common

sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Failure(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
