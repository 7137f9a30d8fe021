/*
 * A view model that turns a camera frame into a rendered translation overlay. translate analyses
 * text rotation, runs OCR with a recognizer chosen by source language, and sends the block texts
 * to the network translator. It pairs that translation with a render analysis of the rotated
 * bitmap, draws the overlay and rotates it back. changeTargetLanguage repeats the translation and
 * render steps using the recognizer's stored history, so it expects mTranslator to be set by an
 * earlier translate or doOcrOnly call. Each pipeline runs its upstream on Dispatchers.IO and
 * reports one Result through LiveData.
 */
package com.cylerex.translate.ocr

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.bramerel.translation.R
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.state.PhotoMLState
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.render.Render
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.zip

class ImageTranslate(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "ocr_translate"
    }

    /**
     * Language pair used in text mode; every language value starts as "en".
     */
    val sourceLiveData = MutableLiveData("en")
    val targetLiveData = MutableLiveData("en")

    /**
     * Source and target pair used in any mode other than text, kept apart from the text-mode pair.
     */
    val objectSource = MutableLiveData("en")

    val objectTarget = MutableLiveData("en")

    /**
     * Only PhotoMLState.TYPE_TEXT selects the text-mode pair; every other state type gets the
     * object pair, and getTargetData follows the same rule.
     */
    fun getSourceData(state: PhotoMLState): MutableLiveData<String> {
        if (state.type == PhotoMLState.TYPE_TEXT) {
            return sourceLiveData
        }
        return objectSource
    }

    fun getTargetData(state: PhotoMLState): MutableLiveData<String> {
        if (state.type == PhotoMLState.TYPE_TEXT) {
            return targetLiveData
        }
        return objectTarget
    }

    /**
     * Replaced on every translate and doOcrOnly call. The render calls and changeTargetLanguage
     * read whichever recognizer was stored last.
     */
    private lateinit var mTranslator: Recognizer
    /**
     * Built once in init and reused by every pipeline, always with the analyzer chosen at
     * construction.
     */
    private val mRender: Render

    init {
        // The compat flag is read only here, so changing it later has no effect on this instance.
        val analyzer: IAnalyzer = if (PhotoTranslateController.mAnalyzerCompat) {
            CompatPhotoAnalyzer(getApplication())
        } else {
            PhotoAnalyzer(getApplication())
        }
        mRender = TranslatorFactory.getRender(getApplication(), analyzer)
    }

    fun translate(
        bitmap: Bitmap,
        metadata: FrameMetadata,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<CompleteResult>> {
        // This single object is filled in step by step through the pipeline and emitted as the
        // success value.
        val result = CompleteResult(sourceLanguage, targetLanguage)
        // Recognizer choice and setup run on the caller's thread when translate is called, not on
        // the IO dispatcher, before anything collects the flow.
        mTranslator = OcrDispatcher.dispatchOcrTranslator(sourceLanguage)
        mTranslator.setup(TransParams(metadata, sourceLanguage))
        return flow {
            emit(PhotoAnalyzer.analyzeTextRotation(bitmap, metadata.rotation))
        }.map {
            val textBitmap = it.textBitmap
            // A null textBitmap ends the flow with NoContentException, which the catch below turns
            // into a failure Result.
            val ocrResult =
                if (textBitmap != null) mTranslator.doOcr(textBitmap) else throw NoContentException(
                    getApplication<Application>().getString(
                        R.string.generate_bitmap_fail
                    )
                )
            result.ocrResult = ocrResult
            result.textRotation = it
            result
        }.flatMapConcat { containRect ->
            // Translation of the recognized text runs alongside the render analysis of the rotated bitmap
            flow {
                val ocrResult =
                    containRect.ocrResult ?: throw NoContentException(
                        getApplication<Application>().getString(
                            R.string.no_content_identified
                        )
                    )
                val ocrContent = ArrayList<String>()
                // Each block contributes one string, in block order, and that list is the batch
                // sent for translation.
                for (block in ocrResult.blocks) {
                    ocrContent.add(block.text)
                }
                if (ocrContent.isEmpty()) {
                    throw NoContentException(
                        getApplication<Application>().getString(R.string.no_content_identified)
                    )
                }
                val transResult = HiTranslator.getInstance(getApplication())
                    .postTranslateSingle(sourceLanguage, targetLanguage, ocrContent)
                val resultList =
                    transResult?.result?.texts ?: throw NoContentException(
                        getApplication<Application>().getString(
                            R.string.translate_fail
                        )
                    )
                // An empty translated list counts as failure, the same as a null response.
                if (resultList.isNotEmpty()) {
                    containRect.transResponse = transResult
                    emit(containRect)
                } else {
                    throw NoContentException(
                        getApplication<Application>().getString(R.string.no_trans_for_ocr)
                    )
                }
            }.zip(
                flow {
                    // Both !! hold here because the map step already threw when textBitmap was
                    // null.
                    val textBitmap = containRect.textRotation!!.textBitmap!!
                    emit(mRender.analyzeOcrResult(textBitmap, mTranslator))
                }) { containRectInfo, renderSource ->
                val resultList =
                    containRectInfo.transResponse?.result?.texts ?: throw NoContentException(
                        getApplication<Application>().getString(
                            R.string.translate_fail
                        )
                    )
                val renderBitmap =
                    mRender.renderOverlay(
                        renderSource,
                        resultList,
                        mTranslator
                    )
                if (renderBitmap != null) {
                    // The overlay is rotated back by the frame rotation so that it lines up with
                    // the original frame orientation.
                    containRectInfo.renderResult =
                        PhotoAnalyzer.revertTextRotation(
                            containRectInfo.textRotation!!,
                            renderBitmap,
                            metadata.rotation
                        )
                    // Both intermediate bitmaps are recycled only after the reverted result has
                    // been produced from them. The caller's input bitmap is not recycled here.
                    containRectInfo.textRotation?.textBitmap?.recycle()
                    renderBitmap.recycle()
                } else {
                    throw NoContentException(
                        getApplication<Application>().getString(
                            R.string.generate_bitmap_fail
                        )
                    )
                }
                Result.success(containRectInfo)
            }
        }.catch {
            Log.d(TAG, "text translate error", it)
            emit(Result.failure(it))
        }.flowOn(Dispatchers.IO)
            .asLiveData()
    }

    /**
     * OCR runs on the raw bitmap with no rotation analysis, translation or rendering. metadata is
     * used only for recognizer setup.
     */
    fun doOcrOnly(
        bitmap: Bitmap,
        metadata: FrameMetadata,
    ): LiveData<Result<OcrResult>> {
        return flow {
            val ocrResult = mTranslator.doOcr(bitmap)
            emit(Result.success(ocrResult))
        }.onStart {
            // onStart is upstream of flowOn, so the English recognizer is chosen and set up on IO
            // before doOcr runs. That recognizer replaces mTranslator for later
            // changeTargetLanguage calls.
            val englishStr = Locale.ENGLISH.language
            mTranslator = OcrDispatcher.dispatchOcrTranslator(englishStr)
            mTranslator.setup(TransParams(metadata, englishStr))
        }.catch { emit(Result.failure(it)) }
            .flowOn(Dispatchers.IO)
            .asLiveData()
    }

    fun changeTargetLanguage(
        bitmap: Bitmap,
        sourceLanguage: String,
        targetLanguage: String,
        metadata: FrameMetadata
    ): LiveData<Result<CompleteResult>> {
        // Unlike translate, the recognizer is not replaced here, so the new sourceLanguage only
        // affects the translation request.
        val result = CompleteResult(sourceLanguage, targetLanguage)
        return flow {
            // A fresh rotation analysis is still needed because the render steps work on the new
            // textBitmap, and the old one may have been recycled.
            emit(PhotoAnalyzer.analyzeTextRotation(bitmap, metadata.rotation))
        }.map {
            // Reuses the last recognition instead of running OCR again
            val ocrResult = mTranslator.history
            // If no recognition has been stored yet, the call fails with the no-translation
            // message instead of running OCR.
            if (ocrResult == null) {
                throw NoContentException(
                    getApplication<Application>().getString(
                        R.string.no_trans_for_ocr
                    )
                )
            } else {
                result.ocrResult = ocrResult
                result.textRotation = it
                result
            }
        }.flatMapConcat {
            flow {
                val ocrContent = ArrayList<String>()
                // There is no empty check here, unlike translate. An empty block list is still
                // sent, and the call fails only if the response has no texts.
                it.ocrResult?.blocks?.forEach { block ->
                    ocrContent.add(block.text)
                }
                val transResult = HiTranslator.getInstance(getApplication())
                    .postTranslateSingle(sourceLanguage, targetLanguage, ocrContent)
                val resultList =
                    transResult?.result?.texts ?: throw NoContentException(
                        getApplication<Application>().getString(
                            R.string.translate_fail
                        )
                    )
                if (resultList.isNotEmpty()) {
                    it.transResponse = transResult
                    emit(it)
                } else {
                    throw NoContentException(
                        getApplication<Application>().getString(R.string.no_trans_for_ocr)
                    )
                }
            }.zip(
                flow {
                    // Unlike translate, this path never checks textBitmap for null earlier. A null
                    // value throws NullPointerException here, and the catch below turns it into a
                    // failure.
                    val textBitmap = it.textRotation?.textBitmap!!
                    emit(mRender.analyzeOcrResult(textBitmap, mTranslator))
                }) { containedRectInfo, renderSource ->
                val resultList =
                    containedRectInfo.transResponse?.result?.texts ?: throw NoContentException(
                        getApplication<Application>().getString(
                            R.string.translate_fail
                        )
                    )
                val renderBitmap =
                    mRender.renderOverlay(renderSource, resultList, mTranslator)
                if (renderBitmap != null) {
                    containedRectInfo.renderResult =
                        PhotoAnalyzer.revertTextRotation(
                            containedRectInfo.textRotation!!,
                            renderBitmap,
                            metadata.rotation
                        )
                    // Same cleanup as translate: both intermediate bitmaps are freed after the
                    // reverted render result exists.
                    containedRectInfo.textRotation?.textBitmap?.recycle()
                    renderBitmap.recycle()
                } else {
                    throw NoContentException(
                        getApplication<Application>().getString(
                            R.string.generate_bitmap_fail
                        )
                    )
                }
                Result.success(containedRectInfo)
            }
        }.catch {
            // The log message differs from translate so that the two failure paths can be told
            // apart.
            Log.d(TAG, "text changeTargetLanguage error", it)
            emit(Result.failure(it))
        }.flowOn(Dispatchers.IO)
            .asLiveData()
    }
}
