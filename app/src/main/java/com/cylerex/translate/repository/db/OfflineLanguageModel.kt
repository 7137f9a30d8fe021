/*
 * Parcelable model of an offline language's download status, holding a code, a tag, a download
 * state and a start time in millis. Equality, hashing and the string form cover only the code, tag
 * and state, so two models that differ only in start time compare equal.
 */
package com.cylerex.translate.repository.db

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class OfflineLanguageModel(
    @PrimaryKey
    var languageCode: Long = 0,
    val languageTag: String = "",
    var downloadState: Int = DOWNLOAD_STATE_DEFAULT,
    var startDownloadMillis: Long = 0
) : Parcelable {

    /**
     * Values for downloadState; new instances start at DOWNLOAD_STATE_DEFAULT.
     */
    companion object {
        const val DOWNLOAD_STATE_DEFAULT = 0
        const val DOWNLOAD_STATE_DOWNLOADING = 1
        const val DOWNLOAD_STATE_COMPLETED = 2
        const val DOWNLOAD_STATE_FAILURE = 3
    }

    override fun toString(): String {
        return "OfflineLanguageModel(languageCode=$languageCode, languageTag='$languageTag', downloadState=$downloadState)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OfflineLanguageModel

        if (languageCode != other.languageCode) return false
        if (languageTag != other.languageTag) return false
        if (downloadState != other.downloadState) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, so equal models share a hash.
     */
    override fun hashCode(): Int {
        var result = languageCode.hashCode()
        result = 31 * result + languageTag.hashCode()
        result = 31 * result + downloadState
        return result
    }
}
