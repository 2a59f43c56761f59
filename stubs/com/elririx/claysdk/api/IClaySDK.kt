// Stand-in for the Clay SDK's instance interface.
package com.elririx.claysdk.api

interface IClaySDK {
    val publicKey: String?

    fun sendDigitalKey(data: String, callback: IDigitalKeyCallback)
}
