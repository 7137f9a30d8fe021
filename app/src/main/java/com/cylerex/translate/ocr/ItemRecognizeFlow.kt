/*
 * Wraps the dictionary lookup of recognized labels in a cold flow that emits a single successful
 * Result once every label has been searched.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.google.mlkit.vision.label.ImageLabel
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun itemRecognizeFlow(
    labels: List<ImageLabel>,
    bitmap: Bitmap,
    repo: DictionaryRepo,
    srcLanguage: String,
    t: ImageTranslate,
    dstLanguage: String
): Flow<Result<ImageLabelData>> = flow {

    // The lookups run on the IO dispatcher, and any exception they throw is not caught here, so it
    // reaches the flow's collector.
    val labelData = withContext(Dispatchers.IO) {
        recognizeLabels(labels, bitmap, repo, srcLanguage, t, dstLanguage)
    }
    emit(Result.success(labelData))
}
