/*
 * Fills in translations for a list of text models in three stages, changing each model in place
 * and returning the same list. Models with no stored translation go to the on-device model stage.
 * Those that fail there, or have no source language, go to the server stage, which runs only when
 * both credentials are given. Each new offline or server result is written back to the store, so a
 * later call finds it in the first stage. offlineTranslate blocks on its tasks, so the whole chain
 * has to run off the main thread.
 */
package com.cylerex.translate

import android.content.Context
import android.text.TextUtils

import com.cylerex.tengine.store.readTranslation
import com.cylerex.tengine.store.storeTranslation
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions
import kotlin.coroutines.cancellation.CancellationException

/**
 * 多个文本翻译器
 */

/**
 * 多个文本翻译：先查本地存储，再用离线模型，最后请求服务端，
 * 翻译结果写入每个 model 的 translation
 */
suspend fun multiTranslate(
    context: Context,
    models: List<MultiTransModel>,
    serverAppKey: String?,
    serverAppSecret: String?
): List<MultiTransModel> {
    // An exception here stops all later stages: models handled so far keep their updates and the
    // rest are left untouched.
    runCatching {
        val byStoreList = arrayListOf<MultiTransModel>()
        models.forEach { model ->
            val translation = readTranslation(
                context,
                model.sourceLanguage,
                targetLanguage = model.targetLanguage,
                text = model.text
            )
            if (translation != null) {
                model.translation = translation
            }
            // Null and empty stored results both count as missing, so a cached empty string is
            // translated again.
            if (TextUtils.isEmpty(translation)) {
                byStoreList.add(model)
            }
        }

        val needNetworkTransList = arrayListOf<MultiTransModel>()
        byStoreList.forEach { model ->
            if (model.sourceLanguage != null) {
                val result = offlineTranslate(model.sourceLanguage!!, model.targetLanguage, model.text)
                val translation = result.getOrNull()
                // On failure this sets the translation to null, replacing any empty stored value,
                // before the model joins the network list.
                model.translation = translation
                if (result.isFailure) {
                    needNetworkTransList.add(model)
                } else {
                    // A successful result can still hold null, and a null result is not stored.
                    if (translation != null) {
                        storeTranslation(context, model.sourceLanguage, model.targetLanguage, model.text, translation)
                    }
                }
            } else {
                needNetworkTransList.add(model)
            }
        }


        // Without both credentials, pending models keep the null or empty translation left by the
        // earlier stages.
        if (needNetworkTransList.isNotEmpty() && serverAppKey != null && serverAppSecret != null){
            // One batch per language pair, sent with that pair's source and target languages.
            needNetworkTransList.groupBy { it.sourceLanguage to it.targetLanguage }.forEach { (pair, pendingList) ->
                val text = pendingList.map {
                    it.text
                }.toList()

                val result = MultiTextTranslator.Builder(context.applicationContext)
                    .setAppKey(serverAppKey)
                    .setSecret(serverAppSecret)
                    .setSourceLanguage(pair.first)
                    .setTargetLanguage(pair.second)
                    .setTexts(ArrayList(text))
                    .build()
                    .execute()

                // Results map back by position: pending [a, b] with translations [x, y] gives a→x
                // and b→y. If the counts differ, no model in that group gets a translation.
                if (result.isSuccess)
                {
                    // 服务端支持多翻译
                    if (result.translations.size == pendingList.size && result.translations.size == pendingList.size) {
                        result.translations.forEachIndexed { index, targetText ->
                            val model = pendingList[index]
                            model.translation = targetText
                            storeTranslation(
                                context,
                                model.sourceLanguage,
                                model.targetLanguage,
                                model.text,
                                targetText
                            )
                        }
                    }
                }
            }
        }
    }.onFailure {
        // Rethrowing cancellation lets the coroutine still cancel instead of being logged and
        // ignored.
        if (it is CancellationException) throw it
        it.printStackTrace()
    }

    return models
}

/**
 * Requires both language models to be on the device already and never downloads them. A tag that
 * TranslateLanguage cannot map returns a failure.
 */
fun offlineTranslate(
    sourceLanguage: String,
    targetLanguage: String,
    text: String
): Result<String?> {
    // The early returns inside this inline block leave the function directly, so only thrown
    // exceptions reach the logging in onFailure.
    return runCatching {
        val sourceLan = TranslateLanguage.fromLanguageTag(sourceLanguage)
        val targetLan = TranslateLanguage.fromLanguageTag(targetLanguage)

        if (sourceLan != null && targetLan != null)
        {
            val modelManager = RemoteModelManager.getInstance()
            val sourceModel = TranslateRemoteModel.Builder(sourceLan).build()
            val sourceModelDownloaded = modelManager.isModelDownloaded(sourceModel)
            // Tasks.await blocks the calling thread and throws if it is called on the main thread.
            if (!Tasks.await(sourceModelDownloaded)) {
                return Result.failure(Exception("$sourceLanguage model is not download"))
            }
            val targetModel = TranslateRemoteModel.Builder(targetLan).build()
            val targetModelDownloaded = modelManager.isModelDownloaded(targetModel)
            if (!Tasks.await(targetModelDownloaded)) {
                return Result.failure(Exception("$targetLanguage model is not download"))
            }

            val options = TranslatorOptions.Builder()
                .setSourceLanguage(sourceLan)
                .setTargetLanguage(targetLan)
                .build()

            val translator = Translation.getClient(options)
            // The translator is closed in finally even when the await throws, and runCatching then
            // turns that exception into a failure result.
            val targetText = try {
                val result = translator.translate(text)
                Tasks.await(result)
            } finally {
                translator.close()
            }
            return Result.success(targetText)
        }
        return Result.failure(Exception("not support language:$sourceLanguage or $targetLanguage"))

    }.onFailure {
        it.printStackTrace()
    }
}
