/*
 * Emits a caught exception downstream as a failed Result instead of rethrowing it.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.imglabel.ImageLabelData

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<ImageLabelData>>.imageLabelChangeLanguageCatch(e: Throwable) {
    emit(Result.failure(e))
}
