/*
 * Gathers shared keys, two engine selector values, a size limit and language collections; each
 * collection is built once by its init function on first read, since lazy caches the result.
 */
package com.cylerex.translate.base.utils

const val KEY_EVENT_ACTION =  "key_event_action"
const val KEY_EVENT_EXTRA =  "key_event_extra"

const val TYPE_FIREBASE = 0
const val TYPE_GOOGLE_VISION = 1

const val MAX_DIMENSION = 1200

val latinLanguages by lazy { initLatinLanguages() }
val nonLatinLanguages by lazy { initNonLatinLanguages() }
val targetSupportLanguages by lazy { initTargetSupportLanguages() }
val freeOcrLanguages by lazy { initFreeOcrLanguages() }
val nonFreeOcrLanguages by lazy { initNonFreeOcrLanguages() }
val chineseTag by lazy { initChineseTag() }
val japaneseTag by lazy { initJapaneseTag() }
val koreanTag by lazy { initKoreanTag() }
val devanagariTags by lazy { initDevanagariTags() }
