/*
 * Runs OCR by passing a bitmap, a zero rotation and the source language to HiServiceConnection,
 * then parses the returned JSON into a VisionRecognizeResult. Each block's rectangle is clamped to
 * the bitmap and blocks whose rectangle ends up empty are dropped. The final result is stored in
 * lastResult, which getHistory returns until the next doOcr call.
 */
package ocr.hiservice

import android.graphics.Bitmap
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.textChooseRecognize
import com.cylerex.translate.photo.ocr.Block
import com.cylerex.translate.photo.ocr.Recognizer
import com.cylerex.translate.photo.ocr.VisionRecognizeResult
import com.cylerex.translate.photo.utils.TYPE_LANGUAGE_SERVICE

class HiServiceRecognizer : Recognizer {

    /**
     * Null until the first doOcr call, and replaced on every later call.
     */
    @JvmField
    var lastResult: VisionRecognizeResult? = null
    override suspend fun doOcr(
        bitmap: Bitmap,
        sourceLanguage: String
    ): VisionRecognizeResult? {
        val recognize = HiServiceConnection.textChooseRecognize(
            bundleOf(
                "extra_bitmap" to bitmap,
                "extra_rotation" to 0,
                "extra_source_language" to sourceLanguage
            )
        )
        // A missing bundle or key gives Gson a null string, so fromJson returns null and an empty
        // result with code 0 is used, which keeps the later !! from failing.
        lastResult =
            Gson().fromJson(recognize?.getString("extra_vision_result"), VisionRecognizeResult::class.java)
                ?: VisionRecognizeResult(0, "", arrayListOf())
        var result: List<Block> = lastResult!!.blocks
        // Clamp each block's rect to the bitmap bounds
        result = result.map {
            // The rects are changed in place, so the parsed blocks are altered too; for example,
            // with width 100 a right edge of 120 becomes 99.
            if (it.rect.right >= bitmap.width) it.rect.right = bitmap.width - 1
            if (it.rect.bottom >= bitmap.height) it.rect.bottom = bitmap.height - 1
            if (it.rect.left <= 0) it.rect.left = 0
            if (it.rect.top <= 0) it.rect.top = 0
            return@map it
        }
        // Adjust rects that still extend past the bitmap edges
        result = result.map {
            if (it.rect.left + it.rect.width() > bitmap.width) {
                val right_spacing = bitmap.width - it.rect.width() - it.rect.left
                it.rect.right -= right_spacing
            }
            if (it.rect.top + it.rect.height() > bitmap.height) {
                val bottom_spacing = bitmap.height - it.rect.height() - it.rect.top
                it.rect.bottom -= bottom_spacing
            }
            return@map it
        }
        // isEmpty is true when left >= right or top >= bottom, so a block lying wholly past the
        // right edge, with left 150 and right clamped to 99, is removed.
        result = result.filter { !it.rect.isEmpty() }.toMutableList()
        // Keeps the service's code and msg but replaces the blocks with the filtered list.
        lastResult =
            VisionRecognizeResult(lastResult!!.code, lastResult!!.msg, result)
        return lastResult
    }

    override fun getHistory(): VisionRecognizeResult? {
        return lastResult
    }

    override fun getType(): Int {
        return TYPE_LANGUAGE_SERVICE
    }
}
