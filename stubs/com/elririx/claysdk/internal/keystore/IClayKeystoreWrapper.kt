// Stand-in for the Clay SDK's keystore wrapper interface: encrypts and decrypts a value under a key alias.
package com.elririx.claysdk.internal.keystore

interface IClayKeystoreWrapper {
    fun encrypt(value: String?, alias: String): String?

    fun decrypt(value: String?, alias: String): String?
}
