/*
 * Renders every OCR block of a result onto one bitmap in parallel, with one async job per block on
 * Dispatchers.Default, and suspends until all of them finish.
 */
package com.cylerex.translate.render

import android.graphics.Bitmap

import com.cylerex.translate.ocr.datasource.CompleteResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.renderOverlayBlocks(
    completeResult: CompleteResult,
    renderSource: Bitmap,
    render: TranslatorRender
) = this.run {
    // The block's position also selects its translated text, and ocrResult must be non-null.
    completeResult.ocrResult!!.blocks.mapIndexed { index, block ->
        this@run.async(Dispatchers.Default) {
            renderBlock(renderSource,block,completeResult,index,render)
        }
    }.awaitAll()
}
