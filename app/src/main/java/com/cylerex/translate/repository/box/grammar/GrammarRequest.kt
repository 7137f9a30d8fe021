/*
 * Plain request body that pairs the text to check with signing fields; unlike the response types,
 * it is not Parcelable.
 */
package com.cylerex.translate.repository.box.grammar

import androidx.annotation.Keep

@Keep
data class GrammarRequest (
    var words: String,//语句
    var app_key: String,
    var sign: String,//签名
    var nounce: String,//随机字符串
    var timestamp: String//时间戳
)
