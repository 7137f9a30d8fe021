/*
 * Holds one offline language entry as a Parcelable value: an id, a language tag, a download state
 * taken from the four constants below and the time a download started. Equality and hashing use
 * only the tag and the download state, so two entries that differ only in id or start time compare
 * equal.
 */
package com.cylerex.translate.offline

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OfflineLanguageModel(
    var id: Long = 0,
    val languageTag: String = "",
    var downloadState: Int = DOWNLOAD_STATE_DEFAULT,
    /**
     * 开始下载时间
     */
    var startDownloadMillis: Long = 0L
) : Parcelable {

    companion object {
        /**
         * 默认无下载
         */
        const val DOWNLOAD_STATE_DEFAULT = 0

        /**
         * 下载中
         */
        const val DOWNLOAD_STATE_DOWNLOADING = 1

        /**
         * 下载完成
         */
        const val DOWNLOAD_STATE_COMPLETED = 2

        /**
         * 下载失败
         */
        const val DOWNLOAD_STATE_FAILURE = 3
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as OfflineLanguageModel
        if (languageTag != other.languageTag || downloadState != other.downloadState
        ) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = languageTag.hashCode()
        result = 31 * result + downloadState
        return result
    }
}
