/*
 * Runs text recognition through HiServiceConnection and parses the JSON reply with Gson into an
 * OcrResult. It then fits each block rectangle inside the bitmap and drops rectangles left empty.
 * The final result is stored as history, and the raw parse is stored first.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.textChooseRecognize
import com.cylerex.translate.ocr.result.OcrResult

class LanguageServiceRecognizer : Recognizer {

    private var ocrHistory: OcrResult? = null

    override suspend fun doOcr(bitmap: Bitmap, sourceLanguage: String): OcrResult {
        val result = HiServiceConnection.textChooseRecognize(
            bundleOf(
                "extra_bitmap" to bitmap,
                "extra_rotation" to 0,
                "extra_source_language" to sourceLanguage
            )
        )
        // Gson returns null for a null JSON string, so an empty extra falls back to an empty
        // result with no blocks.
        val ocrResult = Gson().fromJson(
            result?.getString("extra_vision_result"),
            OcrResult::class.java
        ) ?: OcrResult(mutableListOf())

        // History is set now so it holds the parsed result even before the rectangles are
        // adjusted, then it is replaced at the end.
        ocrHistory = ocrResult

        return ocrResult.run {
            blocks.map { block ->
                if (block.rect.right >= bitmap.width) {
                    block.rect.right = bitmap.width - 1
                }
                if (block.rect.bottom >= bitmap.height) {
                    block.rect.bottom = bitmap.height - 1
                }
                if (block.rect.left <= 0) {
                    block.rect.left = 0
                }
                if (block.rect.top <= 0) {
                    block.rect.top = 0
                }
                block
            }.map { block ->
                if (block.rect.left + block.rect.width() > bitmap.width) {
                    val overWidth =
                        bitmap.width - block.rect.width() - block.rect.left
                    block.rect.right -= overWidth
                }
                if (block.rect.top + block.rect.height() > bitmap.height) {
                    val overHeight =
                        bitmap.height - block.rect.height() - block.rect.top
                    block.rect.bottom -= overHeight
                }
                block
            }.filterNot {
                // A block lying fully past the right edge, such as left 150 and right 160, gets
                // right 99 after clamping, so left is greater than right. isEmpty is then true and
                // the block is dropped.
                it.rect.isEmpty
            }.toMutableList().run {
                OcrResult(this)
            }.also {
                ocrHistory = it
            }
        }
    }

    override val history: OcrResult?
        get() = ocrHistory

    override val type: Int = 2
}
