/*
 * A ViewModel that runs the photo pipelines and returns each as LiveData of Result. For text it
 * runs OCR, then translation, then rendering; for objects it runs ML Kit image labelling, then
 * dictionary lookups; and when only the target language changes, it re-translates the kept OCR
 * result. Each public pipeline is a cold flow moved to Dispatchers.IO, with errors routed to a
 * catch handler, and it runs once its LiveData is observed. The text pipelines share the
 * Recognizer field, which translate chooses and sets up and the other text paths read afterwards.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.bramerel.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.state.PhotoMLState
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.imglabel.ImageLabelWorker
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.render.Render
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import com.google.mlkit.vision.label.ImageLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

/**
 * 图片翻译 -> 使用 OCR 识别文字
 */
class ImageTranslate(private val context: Context) : ViewModel() {

    companion object {
        const val TAG = "ocr_translate"
    }

    /**
     * Languages for text mode; objectSource and objectTarget hold the object-mode pair.
     * getSourceData and getTargetData pick between them, sending any state type other than
     * TYPE_TEXT to the object pair.
     */
    val sourceLiveData = MutableLiveData("en") // default
    val targetLiveData = MutableLiveData("en") // default

    val objectSource = MutableLiveData("en") // default
    val objectTarget = MutableLiveData("en") // default

    /**
     * Assigned only in translate's onStart, and replaced on every run. Calling
     * changeTargetLanguage, or collecting the four-argument translate, before any translate flow
     * has started throws UninitializedPropertyAccessException.
     */
    private lateinit var mTranslator: Recognizer

    private val mRender: Render

    /**
     * The render is built once per ViewModel from a PhotoAnalyzer on the same context and reused
     * for every result.
     */
    init {
        val analyzer = PhotoAnalyzer(context)
        mRender = TranslatorFactory.getRender(context, analyzer)
    }

    fun getSourceData(state: PhotoMLState): MutableLiveData<String> {
        return if (state.type == PhotoMLState.TYPE_TEXT) {
            sourceLiveData
        } else objectSource
    }

    fun getTargetData(state: PhotoMLState): MutableLiveData<String> {
        return if (state.type == PhotoMLState.TYPE_TEXT) {
            targetLiveData
        } else objectTarget
    }

    @FlowPreview
    fun imageLabelChangeLanguage(
        imageLabel: ImageLabelData,
        sourceLanguage: String,
        targetLanguage: String,
    ): LiveData<Result<ImageLabelData>> {
        val repo = DictionaryRepo()

        // The ImageLabelChangeLanguageFlow instance serves as the flow body, so its work runs on
        // IO when the LiveData is observed, not when this method returns.
        return flow(
            ImageLabelChangeLanguageFlow(
                this,
                imageLabel,
                repo,
                sourceLanguage,
                targetLanguage
            )
        ).catch(ImageLabelChangeLanguageErrorHandler()) // 异常处理
            .flowOn(Dispatchers.IO) // 执行在 IO 线程
            .asLiveData()
    }

    @FlowPreview
    fun itemRecognize(
        bitmap: Bitmap,
        metadata: FrameMetadata,
        sourceLanguage: String,
        targetLanguage: String,
    ): LiveData<Result<ImageLabelData>> {
        val repo = DictionaryRepo()

        return flow {
            // 进行图片标签分类
            val labels = ImageLabelWorker(
                context,
                bitmap,
                metadata,
                sourceLanguage,
                targetLanguage
            )
                .doItemRecognize()
            // The labels are emitted once, and flatMapConcat lets ItemRecognizeMapper turn them
            // into a flow of results.
            emit(labels)
        } // use mapper
            .flatMapConcat(
                ItemRecognizeMapper(
                    repo,
                    sourceLanguage,
                    targetLanguage,
                    bitmap
                )
            ) // 路由查询结果并渲染结果
            .catch(ItemRecognizeErrorHandler()) // 异常处理
            .flowOn(Dispatchers.IO) // 执行在 IO 线程
            .asLiveData()
    }

    /**
     * 图片翻译
     */
    @FlowPreview
    fun translate(
        bitmap: Bitmap,
        metadata: FrameMetadata,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<CompleteResult>> {
        val result = CompleteResult(sourceLanguage, targetLanguage)

        // onStart runs before this block is entered, so mTranslator is chosen for the source
        // language and given the frame metadata before doOcr uses it. flowOn puts both on IO, and
        // catch receives errors from setup, OCR and translation alike.
        return flow {
            // 进行OCR识别
            val ocrResult = mTranslator.doOcr(bitmap)
            result.ocrResult = ocrResult
            emit(result)
        } // use mapper
            .flatMapConcat(
                TranslateMapper(
                    this,
                    sourceLanguage,
                    targetLanguage,
                    bitmap
                )
            ) // 路由查询结果并渲染结果
            .onStart {
                // 分发OCR识别器
                mTranslator = OcrDispatcher.dispatchOcrTranslator(
                    context,
                    sourceLanguage
                )
                // 设置OCR参数
                mTranslator.setup(TransParams(metadata, sourceLanguage))
            }
            .catch(TranslateErrorHandler()) // 异常捕获
            .flowOn(Dispatchers.IO) // 执行在 IO 线程
            .asLiveData()
    }

    /**
     * 当用户切换翻译目标语言时
     */
    @FlowPreview
    fun changeTargetLanguage(
        bitmap: Bitmap,
        sourceLanguage: String,
        targetLanguage: String
    ): LiveData<Result<CompleteResult>> {
        val result = CompleteResult(sourceLanguage, targetLanguage)

        return flow {
            // Reusing the recognizer's kept OCR result means only translation and rendering repeat
            // for the new target language. With no history, the flow fails with
            // NoContentException, which ChangeTargetLanguageErrorHandler receives.
            val history = mTranslator.getHistory()
            if (history != null) {
                result.ocrResult = history
                emit(result)
            } else {
                throw NoContentException(context.getString(R.string.no_trans_for_ocr))
            }
        } // use mapper
            .flatMapConcat(
                ChangeTargetLanguageMapper(
                    this,
                    sourceLanguage,
                    targetLanguage,
                    bitmap
                )
            ) // 路由查询结果并渲染结果
            .catch(ChangeTargetLanguageErrorHandler()) // 异常捕获
            .flowOn(Dispatchers.IO) // 执行在 IO 线程
            .asLiveData()
    }


    /**
     * Each label's source and target lookups start together, and both are awaited before the next
     * label, so index i of both lists belongs to labels[i]. With labels A and B, for example, A's
     * two lexicals are added before B's lookups start, so B's analysis sees lists of size one.
     * Failures are emitted as Result.failure instead of being thrown.
     */
    fun itemRecognize(
        dictRepo: DictionaryRepo, sourceLanguage: String, targetLanguage: String, bitmap: Bitmap, labels: List<ImageLabel>
    ): Flow<Result<ImageLabelData>> = flow {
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
                val sourceLexical = sourceList.await()
                val targetLexical = targetList.await()
                sourceSenses.add(sourceLexical)
                targetSenses.add(targetLexical)
            }
            ImageLabelData(bitmap, sourceSenses, targetSenses)
        }
        emit(Result.success(result))
    }.catch { t: Throwable ->
        emit(Result.failure(t))
    }

    /**
     * Emits twice: first the CompleteResult with transResponse attached, then what the render
     * builds from the bitmap and mTranslator. All block texts go out in one request, so three
     * blocks make one list of three strings. No OCR result, no blocks, a missing response or an
     * empty translation each end the flow with NoContentException and its own message.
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
            if (textsResponse.isEmpty()) {
                throw NoContentException(context.getString(R.string.no_trans_for_ocr))
            }
            completeResult.transResponse = response
            emit(completeResult)
            emit(mRender.analyzeOcrResult(bitmap, mTranslator))
        }

    /**
     * Both helpers pass their arguments unchanged to the top-level analyzeSourceLabel and
     * analyzeTargetLabel.
     */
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

