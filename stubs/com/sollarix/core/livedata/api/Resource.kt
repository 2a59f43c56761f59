// Stand-in for the Sollarix smart-home SDK's result wrapper that its LiveData emit: a status, the data
// and, for an error, its message.
package com.sollarix.core.livedata.api

data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, message)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)

        /** The SDK's short name for a success holding [data]. */
        fun <T> a(data: T?): Resource<T> = success(data)
    }
}
