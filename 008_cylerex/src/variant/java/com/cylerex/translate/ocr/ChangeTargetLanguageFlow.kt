/*
 * Two routes for re-translating kept OCR text into a new target language. invoke pairs each
 * CompleteResult from ChangeTargetLanguageSource with a RenderSource from the render flow and
 * merges each pair with ChangeTargetLanguageZipper. translateFlow sends the block texts to
 * HiTranslator and attaches the answer to the result it was given.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.bramerel.translation.R
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.exception.NoContentException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.zip

class ChangeTargetLanguageFlow(val translate: ImageTranslate,
                               val sourceLanguage:String,
                               val targetLanguage:String,
                               val bitmap:Bitmap) {

    operator fun invoke(completeResult: CompleteResult):Flow<Result<CompleteResult>> {
        val source = ChangeTargetLanguageSource(this,completeResult)
        val render = ChangeTargetLanguageRenderFlow(translate,bitmap)
        val zipper = ChangeTargetLanguageZipper(translate)
        // zip pairs items in order and ends when either side ends, so the n-th output merges the
        // n-th source item with the n-th render item; collectRender runs with render as receiver,
        // and only when the zipped flow is collected.
        return source.zip(flow<RenderSource> { with(render) { collectRender() } }) { c, r ->
            zipper.zip( c,r)
        }
    }
}

internal fun ChangeTargetLanguageMapper.translateFlow(value: CompleteResult): Flow<CompleteResult> {
    return flow {
        val textArr = arrayListOf<String>()
        // If ocrResult or its blocks are null, the list stays empty and the request is still sent.
        value.ocrResult?.blocks?.forEach {
            textArr.add(it.text)
        }
        val instance = HiTranslator.getInstance(context)
        val translateResponse = instance.postTranslate(this@translateFlow.sourceLanguage, this@translateFlow.targetLanguage, textArr)
        // A missing result or texts ends the flow with translate_fail, and an empty texts list
        // with no_trans_for_ocr; otherwise the same value object gets the response and is emitted.
        val response = translateResponse?.result?.texts
            ?: throw NoContentException(context.getString(R.string.translate_fail))
        if (response.isEmpty()) {
            throw NoContentException(context.getString(R.string.no_trans_for_ocr))
        }
        value.transResponse = translateResponse
        emit(value)
    }
}
