/*
 * Grabs a frame synchronously and stores it as the manager's last result, a fresh
 * CaptureTransResult with empty OCR and translation maps.
 */
package com.cylerex.translate.record

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * @Description:  截图，为结果初始化最新一个空的模型结果
 */
class CaptureManagerDelegateRecTouchEvent1(private val captureManager: CaptureManager) {
    suspend fun process() {
        val captureFrameSync = captureManager.captureFrameSync(captureManager.mContext)
        captureManager.mLastResult = CaptureTransResult(captureFrameSync)
            .apply {
                this.ocrResultMap = HashMap()
                transMap = HashMap()
            }
        // The state change runs on the main dispatcher, whatever context process was called from.
        withContext(Dispatchers.Main) {
            captureManager.setCurrentState(CaptureManager.STATE_CAPTURED_PIC)
        }
    }
}
