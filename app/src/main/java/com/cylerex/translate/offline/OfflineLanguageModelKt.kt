/*
 * Compares two entries by language tag and download state only, the same fields the model's own
 * equals checks.
 */
@file:JvmName("OfflineLanguageModelKt")

package com.cylerex.translate.offline

fun OfflineLanguageModel.equalsContent(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false

    other as OfflineLanguageModel
    if (languageTag != other.languageTag || downloadState != other.downloadState ) {
        return false
    }
    return true
}
