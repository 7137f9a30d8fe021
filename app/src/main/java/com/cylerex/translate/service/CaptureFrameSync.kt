/*
 * Grabs one frame, runs text recognition on it, and packs the status, bitmap and OCR output into a
 * CaptureResult.
 */
package com.cylerex.translate.service

import com.cylerex.translate.record.CAPTURE_BITMAP_SUCCESS
import com.cylerex.translate.record.CaptureResult
import com.cylerex.translate.record.PROCESSOR_BITMAP_FAIL

// Status 1: frame captured and recognized; status 2: no frame could be captured.
suspend fun RecordService.captureFrameSync(): CaptureResult {
    val bitmap = captureFrameInner()
    bitmap?.let {
        // The image is set, read and cleared in that order; with no controller the result stays
        // null, yet the capture still reports success.
        mOcrController?.setImage(it)
        val result = mOcrController?.getOcrResult()
        mOcrController?.clearImage()
        return CaptureResult(
            CAPTURE_BITMAP_SUCCESS,
            it,
            result?.blocks?.map { block -> block.rect },
            result
        )
    } ?: let {
        // A null bitmap yields a result carrying only the failure status.
        return CaptureResult(
            PROCESSOR_BITMAP_FAIL,
        )
    }
}
