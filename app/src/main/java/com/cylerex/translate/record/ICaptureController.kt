/*
 * Declares what a capture controller offers: grabbing a frame synchronously, starting a record
 * service from an activity result code and Intent, forwarding touch events and state, and running
 * text recognition on a capture.
 */
package com.cylerex.translate.record

import android.content.Context
import android.content.Intent
import android.view.MotionEvent

import com.cylerex.PhotoTranslateController
import com.cylerex.translate.ocr.result.OcrResult

interface ICaptureController {
    /**
     * Not a suspend function, so callers get the result without needing a coroutine.
     */
    fun captureFrameSync(context: Context): CaptureResult
    fun startRecordService(context: Context, resultCode: Int, data: Intent)
    fun setTextRecognizeListener(listener: PhotoTranslateController.TextRecognizeListener)
    fun destroyRecognizeService()
    fun delegateRecTouchEvent(e: MotionEvent)
    fun setCurrentState(state: Int)
    /**
     * Must be called from a coroutine, unlike captureFrameSync; the nullable return lets an
     * implementation give no OcrResult.
     */
    suspend fun doTextRecognize(index: Int, captureResult: CaptureResult, sourceLanguage: String): OcrResult?
}
