// Stand-in for the Clay SDK's result of sending a digital key to a lock.
package com.elririx.claysdk.api

enum class ClayResult {
    SUCCESS,
    FAILURE
}
