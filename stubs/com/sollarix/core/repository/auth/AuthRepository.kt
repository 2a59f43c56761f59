// Stand-in for the Sollarix SDK's authorization: an auth code signs its user in when the client id is
// the one the SDK was started with and the secret is that client's; the user's home is made from the
// seed on their first sign-in and kept.
package com.sollarix.core.repository.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.external.SollarixCore
import com.sollarix.core.livedata.api.Resource

class AuthRepository internal constructor(private val core: SollarixCore) {

    fun authWithToken(authCode: String, clientId: String, redirectUri: String, clientSecret: String): LiveData<Resource<Boolean>> {
        val answer: Resource<Boolean> = when {
            core.clientId == null || clientId != core.clientId -> Resource.error("The SDK is not started for this client", false)
            clientSecret != core.seed.clientSecret -> Resource.error("Invalid client secret", false)
            authCode.isEmpty() -> Resource.error("Missing authorization code", false)
            else -> {
                core.home = core.homes.getOrPut(authCode) { MutableLiveData(Resource.success(core.seed.rooms)) }
                Resource.success(true)
            }
        }
        return MutableLiveData(answer)
    }

    fun logout() {
        core.home = null
    }
}
