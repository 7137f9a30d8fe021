/*
 * Integer codes naming which recent-language list the preference helpers read and write; the
 * LanguageType annotation lets lint check Int arguments against these eight values.
 */
package com.cylerex.translate.language

/**
 * Each value picks its own preference list in languageKey.
 */
const val SOURCE_LANGUAGE = 1
const val TARGET_LANGUAGE = 2
const val TEXT_LANGUAGE = 3
const val EDIT_LANGUAGE = 4
const val HANDBOOK_SOURCE_LANGUAGE = 5
const val HANDBOOK_TARGET_LANGUAGE = 6
const val OVERLAY_DICTIONARY_FIRST_LANGUAGE = 7
const val OVERLAY_DICTIONARY_SECOND_LANGUAGE = 8

@androidx.annotation.IntDef(
    SOURCE_LANGUAGE, TARGET_LANGUAGE, TEXT_LANGUAGE, EDIT_LANGUAGE, HANDBOOK_SOURCE_LANGUAGE,
    HANDBOOK_TARGET_LANGUAGE, OVERLAY_DICTIONARY_FIRST_LANGUAGE, OVERLAY_DICTIONARY_SECOND_LANGUAGE
)
/**
 * Source retention keeps the check at compile time only, so an unlisted value still reaches
 * languageKey at runtime and shares the target list.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LanguageType
