/*
 * Builds a background image for re-rendering OCR blocks in a new target language. It wraps the
 * source bitmap in a PhotoAnalyzer and turns each OCR block into a stub holding its geometry. It
 * asks the analyzer for a background bitmap, recycles the analyzer, and emits that one bitmap to
 * the collector.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

internal class ChangeTargetLanguageBgFlow(
    private val bitmap: Bitmap,
    private val completeResult: CompleteResult,
) {

    suspend operator fun invoke(flow: FlowCollector<Bitmap>) {
        val photoAnalyzer = PhotoAnalyzer.createAnalyzer(bitmap)
        // checkNotNull throws IllegalStateException when ocrResult is null, so nothing is emitted
        // in that case.
        val renderSource =
            photoAnalyzer.generateBgBitmap(checkNotNull(completeResult.ocrResult).blocks.map {
                // Stubs carry no bitmap, only geometry, and each line of a block becomes one point
                // array.
                PhotoAnalyzer.AnalyzerStub(
                    bitmap = null,
                    rect = it.rect,
                    blockCorners = it.blockCorners,
                    linePoints = it.lines.map { result ->
                        result.linePoint.toTypedArray()
                    }
                )
            }.toTypedArray())
        // The analyzer is recycled before emitting, so only the returned background bitmap is
        // passed on.
        photoAnalyzer.recycle()
        flow.emit(renderSource)
    }
}
