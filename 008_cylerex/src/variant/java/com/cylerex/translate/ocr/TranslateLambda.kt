/*
 * Builds, for one completed OCR result, a flow that zips a source flow with a target flow and
 * joins each pair into a Result through ZipResultLambda. Zip pairs elements in order and ends when
 * either flow ends.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap

import com.cylerex.translate.ocr.datasource.CompleteResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.zip

internal class TranslateLambda(
        internal val translate: ImageTranslate,
        internal val sourceLanguage: String,
        internal val targetLanguage: String,
        internal val bitmap: Bitmap
) {

    operator fun invoke(completeResult: CompleteResult): Flow<Result<CompleteResult>> =
            flow(SourceFlowLambda(this@TranslateLambda, completeResult))
                    .zip(flow(TargetFlowLambda(this@TranslateLambda)), ZipResultLambda(this@TranslateLambda)::invoke)
}
