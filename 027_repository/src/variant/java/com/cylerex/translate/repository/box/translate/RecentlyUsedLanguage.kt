package com.cylerex.translate.repository.box.translate

/**
 * 近期使用的语言
 */
data class RecentlyUsedLanguage(
    var id: Long = 0,
    var usedSceneType: Int,
    var languageTag: String,
    var millis: Long = 0,
    val key: String = "$languageTag-${usedSceneType}",
)
