/*
 * Produces a lowercase hex SHA-1 of the app's first signing certificate. getSignature reads it
 * from PackageManager and signatureDigest hashes it. Both return null rather than throw.
 */
package com.cylerex.translate.repository.net.dictionary

import android.content.pm.PackageManager
import android.content.pm.Signature

import com.google.common.io.BaseEncoding

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun getSignature(pm: PackageManager, packageName: String): String? {
    try {
        val packageInfo = pm.getPackageInfo(
            packageName,
            PackageManager.GET_SIGNATURES
        )
        // Returns null if there is no package info or no usable first signature.
        if (packageInfo == null
            || packageInfo.signatures == null
            || packageInfo.signatures!!.isEmpty()
            || packageInfo.signatures!![0] == null
        ) {
            return null
        }
        return signatureDigest(packageInfo.signatures!![0])
    } catch (e: PackageManager.NameNotFoundException) {
        return null
    }
}

private fun signatureDigest(sig: Signature): String? {
    val signature = sig.toByteArray()
    val MD5 = "SHA1" //sha1签名
    try {
        // A SHA-1 digest is 20 bytes, so the encoded string is 40 lowercase hex characters.
        val digest: MessageDigest = MessageDigest.getInstance(MD5)
        val hashCode: ByteArray = digest.digest(signature)
        val haxHex: String =  BaseEncoding.base16().lowerCase().encode(hashCode)
        return haxHex
    } catch (e: NoSuchAlgorithmException) {
        return null
    }
}
