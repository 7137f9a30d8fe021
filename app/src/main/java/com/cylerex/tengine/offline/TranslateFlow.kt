package com.cylerex.tengine.offline

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import io.reactivex.Observable

/**
 * Downloads the on-device translation model of a language; emits true once it is there, or the
 * download's error. Blocks its subscriber's thread, so subscribe off the main thread.
 */
class TranslateFlow {
    fun downloadModel(language: String, requireWifi: Boolean): Observable<Boolean> = Observable.fromCallable {
        val conditions = DownloadConditions.Builder().apply { if (requireWifi) requireWifi() }.build()
        Tasks.await(RemoteModelManager.getInstance().download(TranslateRemoteModel.Builder(language).build(), conditions))
        true
    }
}
