/*
 * Runs image work on background dispatchers and hands each result to the UI as LiveData: OCR
 * alone, OCR followed by translation and rendering, translating an earlier OCR into a new target
 * language, and object labelling with dictionary lookup. Each public method builds a cold flow
 * that turns failures into emitted Results through a catch step. The flow runs once its LiveData
 * gets an active observer. mTranslator is shared state: doOcrOnly and translate set it in onStart,
 * and changeTargetLanguage reads its history, so one of those must have run first. The top-level
 * step functions wrap each stage as a lambda for its helper.
 */
package com.cylerex.translate.ocr

import android.app.Application
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.bramerel.translation.R
import com.cylerex.translate.base.state.PhotoMLState
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.imglabel.ImageLabelWorker
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.render.Render
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import java.util.Locale
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import com.google.mlkit.vision.label.ImageLabel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.zip

class ImageTranslate(application: Application) : AndroidViewModel(application) {
    companion object {
        const val TAG = "ocr_translate"
    }

    /**
     * Holds the text-mode source language, starting as the ISO code "en"; objectSource and
     * objectTarget are the separate pair used for object mode.
     */
    val sourceLiveData = MutableLiveData<String>(Locale.ENGLISH.language)

    val targetLiveData = MutableLiveData<String>(Locale.ENGLISH.language)

    val objectSource = MutableLiveData<String>(Locale.ENGLISH.language)

    val objectTarget = MutableLiveData<String>(Locale.ENGLISH.language)

    /**
     * Assigned only in the onStart blocks of doOcrOnly and translate, and read by all three OCR
     * flows, so its recognizer depends on the last source language dispatched.
     */
    private lateinit var mTranslator: Recognizer
    internal val mRender: Render = TranslatorFactory.getRender(getApplication())


    /**
     * A state of type TYPE_TEXT gets the text pair, and every other type gets the object pair;
     * getTargetData follows the same rule.
     */
    fun getSourceData(state: PhotoMLState): MutableLiveData<String> {
        return if (state.type == PhotoMLState.TYPE_TEXT) sourceLiveData else objectSource
    }

    fun getTargetData(state: PhotoMLState): MutableLiveData<String> {
        return if (state.type == PhotoMLState.TYPE_TEXT) targetLiveData else objectTarget
    }

    fun imageLabelChangeLanguage(
        imageLabel: ImageLabelData,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<ImageLabelData>> {
        // Each call creates a fresh DictionaryRepo, so no lookup state carries over between calls.
        val dictRepo = DictionaryRepo()

        // flowOn moves the step1 body and the catch onto IO, and asLiveData collects the flow on
        // the main side.
        return flow(imageLabelStep1(imageLabel, dictRepo, this, sourceLanguage, targetLanguage))
            .catch(imageLabelStep2())
            .flowOn(Dispatchers.IO)
            .asLiveData()
    }

    fun itemRecognize(
        bitmap: Bitmap,
        rotation: Int,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<ImageLabelData>> {
        val dictRepo = DictionaryRepo()

        // The label worker receives this rotated copy, while itemRecognizeStep2 below receives the
        // bitmap as passed in.
        val sourceBitmap = Utils.rotateBitmap(rotation, bitmap)

        return flow {
            val itemRecognizer = ImageLabelWorker(
                getApplication(),
                sourceBitmap,
                sourceLanguage,
                targetLanguage
            )
            // A single emission of the recognized labels, which flatMapConcat expands into the
            // flow built by itemRecognizeStep2.
            emit(itemRecognizer.doItemRecognize())
        }.flatMapConcat(
            itemRecognizeStep2(
                bitmap,
                dictRepo,
                sourceLanguage,
                this,
                targetLanguage
            )
        ).catch(itemRecognizeStep3())
            .flowOn(Dispatchers.IO).asLiveData()
    }

    fun doOcrOnly(
        bitmap: Bitmap,
        rotation: Int,
        source: String = Locale.ENGLISH.language
    ): LiveData<Result<OcrResult>> {

        val sourceBitmap = Utils.rotateBitmap(rotation, bitmap)

        // onStart runs before this body, so mTranslator is already dispatched for the given source
        // when doOcr is called.
        return flow {
            emit(
                Result.success(
                    mTranslator.doOcr(
                        sourceBitmap,
                        source
                    )
                )
            )
        }.onStart {
            mTranslator = OcrDispatcher.dispatchOcrTranslator(getApplication(), source)
        }.catch(doOcrOnlyStep3())
            .flowOn(Dispatchers.IO).asLiveData()
    }


    fun translate(
        bitmap: Bitmap, rotation: Int,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<CompleteResult>> {
        val completeResult = CompleteResult(
            sourceLanguage,
            targetLanguage
        )

        val sourceBitmap = Utils.rotateBitmap(rotation, bitmap)

        return flow {
            val ocrResult = mTranslator.doOcr(
                sourceBitmap,
                sourceLanguage
            )

            // Fails when no recognized block carries any text
            var flag = true
            // Scans until the first non-empty block text; blocks with texts "" and "Hi" clear the
            // flag at the second block, while an empty block list leaves it true and throws.
            for (block in ocrResult.blocks) {
                if (!TextUtils.isEmpty(block.text)) {
                    flag = false
                    break
                }
            }
            if (flag) {
                throw NoContentException(
                    getApplication<Application>().getString(R.string.no_content_identified)
                )
            }
            // The same CompleteResult instance is emitted and later filled by both the translation
            // branch and the render branch.
            completeResult.ocrResult = ocrResult
            emit(completeResult)
        }.flatMapConcat { result ->
            flow(
                translateStep1(
                    result,
                    this,
                    sourceLanguage,
                    targetLanguage
                )
            ).flowOn(Dispatchers.IO).zip(
                flow(translateStep2(sourceBitmap, result)),
                translateStep3(this, rotation)
            )
        }.onStart {
            mTranslator = OcrDispatcher.dispatchOcrTranslator(getApplication(), sourceLanguage)
        }.catch(translateStep4())
            .flowOn(Dispatchers.Default)
            .asLiveData()
    }

    /**
     * The bitmap is turned by the shot's rotation, as in translate, so it shares the reused OCR's
     * frame; the render result is turned back.
     */
    fun changeTargetLanguage(
        bitmap: Bitmap,
        rotation: Int,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<CompleteResult>> {
        val completeResult = CompleteResult(
            sourceLanguage,
            targetLanguage
        )

        val sourceBitmap = Utils.rotateBitmap(rotation, bitmap)

        return flow {
            // Reuses the recognizer's earlier OCR output instead of running OCR again; null means
            // no OCR has been done yet.
            val ocrResult = mTranslator.history
            if (ocrResult == null) {
                val message = getApplication<Application>().getString(R.string.no_trans_for_ocr)
                throw NoContentException(message)
            }
            completeResult.ocrResult = ocrResult
            emit(completeResult)
        }.flatMapConcat { result ->
            flow(
                changeTargetStep1(
                    result,
                    this,
                    sourceLanguage,
                    targetLanguage
                )
            ).zip(
                flow(
                    changeTargetStep2(sourceBitmap, result)
                ),
                changeTargetStep3(this, rotation)
            )
        }.catch(
            changeTargetStep4()
        ).flowOn(Dispatchers.Default)
            .asLiveData()
    }
}

/* The steps of the flows above, each handing on to its worker. */
internal fun imageLabelStep1(
    imageLabel: ImageLabelData, dictRepo: DictionaryRepo, t: ImageTranslate, src: String, tgt: String
): suspend FlowCollector<Result<ImageLabelData>>.() -> Unit = { changeLabelLanguage(imageLabel, dictRepo, t, src, tgt) }

/**
 * Runs in catch, so the error is reported as a flow emission rather than being rethrown to the
 * LiveData.
 */
internal fun imageLabelStep2(): suspend FlowCollector<Result<ImageLabelData>>.(Throwable) -> Unit = { reportLabelError(it) }

/**
 * Called for each label list emitted upstream, and the flows it returns are collected one after
 * another.
 */
internal fun itemRecognizeStep2(
    bitmap: Bitmap, dictRepo: DictionaryRepo, src: String, t: ImageTranslate, tgt: String
): suspend (List<ImageLabel>) -> Flow<Result<ImageLabelData>> = { itemRecognizeFlow(it, bitmap, dictRepo, src, t, tgt) }

internal fun itemRecognizeStep3(): suspend FlowCollector<Result<ImageLabelData>>.(Throwable) -> Unit = { emitRecognizeError(it) }

/**
 * A new error collector is built for each failure and invoked on the current collector.
 */
internal fun doOcrOnlyStep3(): suspend FlowCollector<Result<OcrResult>>.(Throwable) -> Unit = { DoOcrOnlyErrorCollector()(this, it) }

internal fun translateStep1(
    result: CompleteResult, t: ImageTranslate, src: String, tgt: String
): suspend FlowCollector<CompleteResult>.() -> Unit = { t.translateTexts(this, result, src, tgt) }

internal fun translateStep2(bitmap: Bitmap, result: CompleteResult): suspend FlowCollector<Bitmap?>.() -> Unit =
    { renderBitmaps(this, bitmap, result) }

/**
 * The render bitmap is asserted non-null, so a null from renderBitmaps throws here, and that
 * exception reaches translateStep4 through catch.
 */
internal fun translateStep3(t: ImageTranslate, rotation: Int): suspend (CompleteResult, Bitmap?) -> Result<CompleteResult> =
    { c, b -> t.finishRender(c, b!!, rotation) }

internal fun translateStep4(): suspend FlowCollector<Result<CompleteResult>>.(Throwable) -> Unit = { handleTranslateError(this, it) }

internal fun changeTargetStep1(
    result: CompleteResult, t: ImageTranslate, src: String, tgt: String
): suspend FlowCollector<CompleteResult>.() -> Unit = { ChangeTargetLanguageTranslateFlow(result, t, src, tgt)(this) }

/**
 * Unlike translateStep2, this render branch emits non-null bitmaps, so changeTargetStep3 needs no
 * assertion.
 */
internal fun changeTargetStep2(bitmap: Bitmap, result: CompleteResult): suspend FlowCollector<Bitmap>.() -> Unit =
    { ChangeTargetLanguageBgFlow(bitmap, result)(this) }

/**
 * Passes rotation to the mapper so the rendered result can be turned back to the caller's
 * orientation.
 */
internal fun changeTargetStep3(t: ImageTranslate, rotation: Int): suspend (CompleteResult, Bitmap) -> Result<CompleteResult> =
    { c, b -> ChangeTargetLanguageRenderMapper(t, rotation)(c, b) }

internal fun changeTargetStep4(): suspend FlowCollector<Result<CompleteResult>>.(Throwable) -> Unit =
    { ChangeTargetLanguageErrorCollector()(this, it) }
