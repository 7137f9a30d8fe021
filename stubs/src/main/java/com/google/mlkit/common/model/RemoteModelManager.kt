// Stand-in for ML Kit's model manager (com.google.mlkit:common), which is not served: only the
// members the app calls. A downloaded model is a small file in the app's no-backup storage, so
// listing, download and delete work on real files; English is built in. Download conditions are
// kept but not waited for.
package com.google.mlkit.common.model

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import java.io.File

abstract class RemoteModel(val modelName: String)

class DownloadConditions private constructor(val isWifiRequired: Boolean) {
    class Builder {
        private var wifi = false
        fun requireWifi() = apply { wifi = true }
        fun build() = DownloadConditions(wifi)
    }
}

class RemoteModelManager private constructor() {
    private val dir: File
        get() = File(
            (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context).noBackupFilesDir,
            "mlkit_models",
        ).apply { mkdirs() }

    private fun file(model: RemoteModel) = File(dir, model.modelName)

    fun download(model: RemoteModel, conditions: DownloadConditions): Task<Void> {
        if (model is TranslateRemoteModel && model.language !in TranslateLanguage.getAllLanguages()) {
            return Tasks.forException(IllegalArgumentException("no model for ${model.language}"))
        }
        if (model.modelName != BUILT_IN) file(model).writeText(model.modelName)
        return Tasks.forResult(null)
    }

    fun deleteDownloadedModel(model: RemoteModel): Task<Void> {
        file(model).delete()
        return Tasks.forResult(null)
    }

    fun isModelDownloaded(model: RemoteModel): Task<Boolean> =
        Tasks.forResult(model.modelName == BUILT_IN || file(model).isFile)

    fun <T : RemoteModel> getDownloadedModels(type: Class<T>): Task<Set<T>> =
        Tasks.forResult((dir.list().orEmpty().toSet() + BUILT_IN).map { type.cast(TranslateRemoteModel.Builder(it).build()) }.toSet())

    companion object {
        private const val BUILT_IN = "en"
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
