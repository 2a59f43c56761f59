/*
 * Request body that sends the refresh token under the JSON key refresh_token.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RefreshTokenRequest(
    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String?
)
