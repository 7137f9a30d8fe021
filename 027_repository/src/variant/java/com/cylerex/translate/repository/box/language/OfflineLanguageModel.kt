/*
 * Parcelable record of a language tag's offline model, with its download state and download start
 * time. equals and hashCode use only languageTag and downloadState, so two records that differ
 * only in id or startDownloadMillis compare equal.
 */
package com.cylerex.translate.repository.box.language

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OfflineLanguageModel(
  var id: Long = 0,
  val languageTag: String = "",
  var downloadState: Int = 0,
  var startDownloadMillis: Long = 0,
) : Parcelable {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as OfflineLanguageModel

    if (languageTag != other.languageTag) return false
    if (downloadState != other.downloadState) return false

    return true
  }

  override fun hashCode(): Int {
    var result = languageTag.hashCode()
    // Uses the same two fields as equals, so records that are equal always hash alike.
    result = 31 * result + downloadState
    return result
  }

  companion object {
    /**
     * Values for downloadState, from not started to failed.
     */
    const val DOWNLOAD_STATE_DEFAULT = 0
    const val DOWNLOAD_STATE_DOWNLOADING = 1
    const val DOWNLOAD_STATE_COMPLETED = 2
    const val DOWNLOAD_STATE_FAILURE = 3
  }
}

/**
 * Applies the same test as equals: same class, languageTag and downloadState.
 */
fun OfflineLanguageModel.equalsContent(other: Any?): Boolean {
  if (this === other) return true
  if (javaClass != other?.javaClass) return false

  other as OfflineLanguageModel

  if (languageTag != other.languageTag) return false
  if (downloadState != other.downloadState) return false

  return true
}
