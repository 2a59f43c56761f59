// Stand-in for the Sollarix smart-home SDK's result status.
package com.sollarix.core.livedata.api

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
