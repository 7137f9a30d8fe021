/*
 * Sends a sentence to the grammar-check API and returns the service's GrammarNew result, which may
 * be null. Each call signs a parameter string of key, secret, fresh nonce, timestamp and sentence
 * with md5, a lowercase hex MD5 digest. It sends the same nonce and timestamp text in the
 * GrammarRequest.
 */
package com.cylerex.translate.repository.grammar

import android.text.TextUtils
import com.cylerex.translate.repository.box.grammar.GrammarNew
import com.cylerex.translate.repository.box.grammar.GrammarRequest
import com.cylerex.translate.repository.net.RequestHelper
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

class GrammarRepo {

    suspend fun requestGrammarCheck(sentence: String): GrammarNew? {
        val appKey = GRAMMAR_APP_KEY
        val appSecret = GRAMMAR_APP_SECRET
        // nextDouble is in [0, 1), so the nonce is a Double in [1000, 10000); its Double text,
        // e.g. 1234.5, is what gets signed and sent.
        val nounce = (SecureRandom().nextDouble() * 9 + 1) * 1000
        val timestamp = System.currentTimeMillis()

        // The request is signed with the MD5 of its parameters together with the app secret
        val forSign = "app_key=${appKey}&app_secret=${appSecret}&nounce=${nounce}&timestamp=${timestamp}&words=${sentence}"

        return RequestHelper.obtainApiService().requestGrammarCheckV2(
            GrammarRequest(sentence, appKey, md5(forSign), nounce.toString(), timestamp.toString())
        )
    }

    private fun md5(string: String): String {
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        val md5: MessageDigest
        try {
            md5 = MessageDigest.getInstance("MD5")
            val bytes: ByteArray = md5.digest(string.toByteArray())
            var result: String = ""
            for (b in bytes) {
                // Masking with 0xff makes the signed byte 0..255, e.g. -1 becomes ff, and the zero
                // pad keeps each byte two digits, so the digest is 32 characters.
                var temp = Integer.toHexString(b.toInt() and 0xff)
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                result += temp
            }
            return result
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    companion object {
        const val GRAMMAR_APP_KEY = "YOUR_APP_KEY"
        const val GRAMMAR_APP_SECRET = "YOUR_APP_SECRET"
    }
}
