/*
 * Stores, per language code, a language tag and its offline download state as an ObjectBox entity
 * that can also be passed as a Parcelable; equality, hashing and text form use only the code, tag
 * and state.
 */
package com.cylerex.translate.repository.box.language

import android.os.Parcelable
import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

/**
 * 离线语言下载状态
 *
 */
@Keep
@Entity
@Parcelize
data class OfflineLanguageModel(
    @Id var languageCode: Long = 0,
    val languageTag: String = "",
    var downloadState: Int = 0,
    var startDownloadMillis: Long = 0,
) : Parcelable {

    // startDownloadMillis is left out of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OfflineLanguageModel

        if (languageCode != other.languageCode) return false
        if (languageTag != other.languageTag) return false
        if (downloadState != other.downloadState) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, multiplying by 31 at each step, so
        // models equal under equals get equal hashes.
        var result = languageCode.hashCode()
        result = 31 * result + languageTag.hashCode()
        result = 31 * result + downloadState
        return result
    }

    override fun toString(): String {
        return "OfflineLanguageModel(languageCode=$languageCode, languageTag='$languageTag', downloadState=$downloadState)"
    }

    companion object {
        /**
         * Values for downloadState; its default of 0 matches DOWNLOAD_STATE_DEFAULT.
         */
        const val DOWNLOAD_STATE_DEFAULT = 0
        const val DOWNLOAD_STATE_DOWNLOADING = 1
        const val DOWNLOAD_STATE_COMPLETED = 2
        const val DOWNLOAD_STATE_FAILURE = 3
    }
}
