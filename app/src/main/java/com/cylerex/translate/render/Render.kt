/*
 * Contract for drawing a combined OCR and translation result onto a bitmap.
 */
package com.cylerex.translate.render

import android.graphics.Bitmap
import com.cylerex.translate.ocr.datasource.CompleteResult

interface Render {

    fun renderOverlay(renderSource: Bitmap, completeResult: CompleteResult)

}
