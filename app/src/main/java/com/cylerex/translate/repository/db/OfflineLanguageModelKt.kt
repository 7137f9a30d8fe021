/*
 * Extension that compares like OfflineLanguageModel.equals under its own name: the code, tag and
 * download state must match, and start time is ignored.
 */
@file:JvmName("OfflineLanguageModelKt")

package com.cylerex.translate.repository.db

fun OfflineLanguageModel.equalsContent(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as OfflineLanguageModel

    if (languageCode != other.languageCode) return false
    if (languageTag != other.languageTag) return false
    if (downloadState != other.downloadState) return false

    return true
}
