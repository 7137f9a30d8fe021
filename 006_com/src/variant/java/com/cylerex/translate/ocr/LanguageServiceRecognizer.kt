/*
 * Runs text recognition through HiServiceConnection.textRecognize, passing the bitmap, the frame
 * rotation and the recognition language, then parses the returned JSON into an OcrResult with
 * Gson. Each block's rectangle is adjusted against the frame size from the setup metadata, and
 * blocks whose rectangle ends up empty are dropped. setup must be called first because
 * mTransParams is lateinit.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.textRecognize
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.result.OcrResult

class LanguageServiceRecognizer : Recognizer {
    private var ocrHistory: OcrResult? = null
    private lateinit var mTransParams: TransParams

    override fun setup(transParams: TransParams) {
        mTransParams = transParams
    }

    override suspend fun doOcr(bitmap: Bitmap): OcrResult? {
        val result = HiServiceConnection.textRecognize(bundleOf(
            "extra_bitmap" to bitmap,
            "extra_rotation" to mTransParams.metaData.rotation,
            "extra_source_language" to mTransParams.recognizeLanguage
        ))
        val ocrResultJson = result?.getString("extra_vision_result")
        // A missing bundle or JSON string makes fromJson return null, which falls back to an empty
        // result.
        val ocrResult = Gson().fromJson(ocrResultJson, OcrResult::class.java) ?: OcrResult(listOf())
        ocrHistory = ocrResult

        // Rects are changed in place, so the parsed result first stored in ocrHistory shares them
        // until it is replaced.
        return OcrResult(ocrResult.blocks.map {
            mTransParams.metaData.run {
                // Example: width 480 and right 500 gives right 479, and a negative left gives 0.
                if (it.rect.right >= width) {
                    it.rect.right = (width - 1)
                }
                if (it.rect.bottom >= height) {
                    it.rect.bottom = (height - 1)
                }
                if (it.rect.left <= 0) {
                    it.rect.left = 0
                }
                if (it.rect.top <= 0) {
                    it.rect.top = 0
                }
            }
            it
        }.map {
            // Width and height are read after the clamping pass above.
            var w = it.rect.width()
            var h = it.rect.height()
            mTransParams.metaData.run {
                if (it.rect.left + w > width) {
                    val diff = width - w - it.rect.left
                    it.rect.right -= diff
                }
                if (it.rect.top + h > height) {
                    val diff = height - h - it.rect.top
                    it.rect.bottom -= diff
                }
            }
            it
        }.filterNot { it.rect.isEmpty }).also { ocrHistory = it }
    }

    override fun getType(): Int = 2

    override fun getFrameMetadata(): FrameMetadata? = mTransParams.metaData

    override fun getHistory(): OcrResult? = ocrHistory
}
