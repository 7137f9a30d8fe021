/*
 * Captures one frame, sets it on the OCR controller to read its text regions, then clears the
 * controller's image before returning.
 */
package com.cylerex.translate.service

import android.graphics.Bitmap
import com.cylerex.translate.record.CaptureResult

internal suspend fun RecordService.captureFrameSync() : CaptureResult {
    val bitmap: Bitmap? = captureFrameInner()
    return if (bitmap != null) {
        mOcrController?.setImage(bitmap)
        // A region exactly the bitmap's size is dropped. A null controller gives null regions.
        val regions = mOcrController?.getTextRegions()?.filter {
            ((it.width() != bitmap.width) || it.height() != bitmap.height)
        }
        mOcrController?.clearImage()
        // Status 1 with regions; 2 when no frame was captured.
        CaptureResult(1, bitmap, regions)
    } else {
        CaptureResult(2)
    }
}
