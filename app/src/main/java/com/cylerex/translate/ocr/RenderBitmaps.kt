/*
 * Builds a background bitmap from the OCR block geometry and emits it. Each block's rectangle,
 * corners and line points become an AnalyzerStub, and the analyzer made from the source merges
 * them.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun renderBitmaps(
    collector: FlowCollector<Bitmap?>,
    source: Bitmap,
    pair: CompleteResult
) {
    val analyzer = PhotoAnalyzer.createAnalyzer(source)
    // Requires ocrResult to be set; a null value throws here.
    val contentBlocks = pair.ocrResult!!.blocks

    val list = contentBlocks.map { block ->
        val rect = block.rect
        val blockCorners = block.blockCorners
        val lines = block.lines
            .map { line -> line.linePoint.toTypedArray() }
        val bitmap = null
        PhotoAnalyzer.AnalyzerStub(bitmap, rect, blockCorners, lines)
    }
        .toTypedArray()
    val renderSource = analyzer.generateBgBitmap(list)
    // The analyzer is recycled only after generateBgBitmap has returned.
    analyzer.recycle()
    collector.emit(renderSource)
}
