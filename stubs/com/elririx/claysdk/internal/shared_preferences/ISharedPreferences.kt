// Stand-in for the Clay SDK's store of the installation's private key.
package com.elririx.claysdk.internal.shared_preferences

interface ISharedPreferences {
    fun getPrivateKey(installationUID: String?): String?

    fun savePrivateKey(privateKey: String?, installationUID: String?)
}
