package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.google.mlkit.vision.label.ImageLabel
import com.bramerel.translation.R
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class ImageTranslate {

    fun itemRecognize(
        dictRepo: DictionaryRepo, sourceLanguage: String, targetLanguage: String, bitmap: Bitmap, labels: List<ImageLabel>
    ): Flow<Result<ImageLabelData>> = flow {
        // Each label's source and target entries are awaited before the next label starts, so
        // index i of both lists always belongs to label i. An empty label list yields empty lists.
        val result = withContext(Dispatchers.IO) {
            val sourceSenses = ArrayList<Lexical>()
            val targetSenses = ArrayList<Lexical>()
            labels.forEach { label ->
                val sourceList = async {
                    analyzeSource(label, dictRepo, sourceLanguage, targetLanguage, sourceSenses, targetSenses)
                }
                val targetList = async {
                    analyzeTarget(label, dictRepo, sourceLanguage, targetLanguage, sourceSenses, targetSenses)
                }
                // The lists change only after both awaits, so the two calls for a label see
                // entries from earlier labels only.
                sourceSenses.add(sourceList.await())
                targetSenses.add(targetList.await())
            }
            ImageLabelData(bitmap, sourceSenses, targetSenses)
        }
        // Emit outside withContext, because a flow must emit in its collector's context.
        emit(Result.success(result))
    }.catch { t: Throwable ->
        emit(Result.failure(t))
    }

    /**
     * Unlike itemRecognize, failures here are thrown to the collector rather than wrapped in
     * Result.
     */
    fun translate(completeResult: CompleteResult, bitmap: Bitmap, sourceLanguage: String, targetLanguage: String) =
        flow {
            val ocrResult =
                completeResult.ocrResult ?: throw NoContentException(context.getString(R.string.no_content_identified))
            val texts = ArrayList<String>()
            ocrResult.blocks.forEach { texts.add(it.text) }
            if (texts.isEmpty()) {
                throw NoContentException(context.getString(R.string.no_content_identified))
            }
            val response: TransResponse? =
                HiTranslator.getInstance(context).postTranslate(sourceLanguage, targetLanguage, texts)
            val textsResponse = response?.result?.texts
                ?: throw NoContentException(context.getString(R.string.translate_fail))
            // An empty translation list counts as no content.
            if (textsResponse.isEmpty()) {
                throw NoContentException(context.getString(R.string.no_trans_for_ocr))
            }
            // Set before emitting so the first value carries the response.
            completeResult.transResponse = response
            emit(completeResult)
            emit(mRender.analyzeOcrResult(bitmap, mTranslator))
        }

    private fun analyzeSource(
        label: ImageLabel, dictRepo: DictionaryRepo, sl: String, tl: String, srcLex: ArrayList<Lexical>, tarLex: ArrayList<Lexical>
    ): Lexical {
        return analyzeSourceLabel(label, dictRepo, sl, tl, srcLex, tarLex)
    }

    private fun analyzeTarget(
        label: ImageLabel, dictRepo: DictionaryRepo, sl: String, tl: String, srcLex: ArrayList<Lexical>, tarLex: ArrayList<Lexical>,
    ): Lexical {
        return analyzeTargetLabel(label, dictRepo, sl, tl, srcLex, tarLex)
    }
}
