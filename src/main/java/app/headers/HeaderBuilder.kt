/*
 * Builds the static header list for API requests plus a bearer Authorization header.
 */
package app.headers

object HeaderBuilder {

    fun buildHeaders(clientName: String, appVersion: String, appPlatform: String): ArrayList<Pair<String, String>> {
        // An empty client name gives the bare prefix; for example "abc" gives mobileSdk-abc.
        val sollarixClientName: String = if (clientName.isEmpty()) {
            "mobileSdk"
        } else {
            "mobileSdk-" + clientName
        }

        val headers: ArrayList<Pair<String, String>> = ArrayList()
        headers.add(Pair("App-Type", "RESIDENT_APP"))
        headers.add(Pair("Platform", appPlatform))
        headers.add(Pair("role", "resident"))
        headers.add(Pair("SollarixClient", sollarixClientName))
        headers.add(Pair("SollarixClientPlatform", "Android"))
        // Appends "app." plus appVersion after the fixed SDK tag, so an appVersion of 2.0 ends the
        // value with app.2.0.
        headers.add(Pair("SollarixClientVersion", "mobile.sdk.1.17.3 app."+appVersion))

        return headers
    }

    fun buildAuthorizationHeader(jwt: String?): Pair<String, String> {
        return Pair("Authorization", "Bearer $jwt")
    }
}
