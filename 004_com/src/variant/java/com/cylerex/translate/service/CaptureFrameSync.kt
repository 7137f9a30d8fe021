/*
 * Grabs one screen frame, passes it through the OCR controller, and returns code 1 with image and
 * result, or code 2 when capture yields no image.
 */
package com.cylerex.translate.service

import com.cylerex.translate.record.CaptureResult

internal suspend fun RecordService.captureFrameSync(): CaptureResult {
    val image = captureFrameInner() ?: return CaptureResult(2)
    mOcrController?.setImage(image)
    val ocrResult = mOcrController?.getOcrResult()
    mOcrController?.clearImage()
    return CaptureResult(1, image, ocrResult)
}
