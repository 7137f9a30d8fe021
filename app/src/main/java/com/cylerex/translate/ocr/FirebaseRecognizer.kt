/*
 * Runs ML Kit text recognition on a bitmap and converts the blocks it finds into an OcrResult.
 * doOcr suspends until the detector finishes, then copies each block's text, rect and corner
 * points. It clamps the rects to the bitmap, drops empty ones, and keeps the result for history.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.TYPE_FIREBASE
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.Line
import com.cylerex.translate.ocr.result.OcrResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FirebaseRecognizer (private val context: Context): Recognizer {

    private var ocrHistory: OcrResult? = null

    /**
     * Turns the detector's success and failure listeners into one suspension. A result with no
     * text blocks is raised as NoContentException, so callers only receive Text that has at least
     * one block.
     */
    private suspend fun detectorVisionImage(visionImage: InputImage, source: String): Text {

        return suspendCoroutine { continuation ->
            logEvent("PT_ocr_with_firebase")

            val textDetector = OcrDispatcher.dispatchOcrClient(source)

            textDetector.process(visionImage)
                .addOnSuccessListener { firebaseVisionText ->
                    if (firebaseVisionText.textBlocks.isEmpty()) {
                        Log.d("ocr_translate", "success with no content")
                        continuation.resumeWithException(
                            NoContentException(
                                context.getString(
                                    R.string.no_content_identified
                                )
                            )
                        )
                    } else {
                        Log.d("ocr_translate", "success with text blocks, size:" + firebaseVisionText.textBlocks.size)
                        continuation.resume(firebaseVisionText)
                    }
                }
                .addOnFailureListener { e ->
                    continuation.resumeWithException(e)
                }
                .addOnCompleteListener { textDetector.close() }
        }
    }

    override val type = TYPE_FIREBASE

    override suspend fun doOcr(bitmap: Bitmap, source: String): OcrResult {
        Log.d(TAG, "start firebase ocr")
        // Rotation 0 passes the bitmap as already upright.
        val inputImage = InputImage.fromBitmap(bitmap, 0)

        val results = detectorVisionImage(inputImage, source)

        val blocks = ArrayList<Block>()

        for (textBlock in results.textBlocks) {

            // Blocks with no bounding box are skipped. The rect is copied so the clamping below
            // never changes ML Kit's own box.
            val box = textBlock.boundingBox ?: continue
            val rect = Rect(box)

            val corners = ArrayList<Point>()
            textBlock.cornerPoints?.let {
                for (point in it) {
                    corners.add(point)
                }
            }

            val lines = ArrayList<Line>()
            for (line in textBlock.lines) {
                // This continue applies to the inner loop, so a line without corner points is
                // dropped while its block is kept.
                lines.add(Line(line.cornerPoints?.toList() ?: continue))
            }
            blocks.add(Block(textBlock.text, rect, corners, lines))
        }

        ocrHistory = OcrResult(blocks)

        // Clamp block rects to the bitmap bounds and drop empty ones
        ocrHistory!!.blocks = ocrHistory!!.blocks
            .map { block ->
                val rect = block.rect

                val left = rect.left
                val top = rect.top
                val right = rect.right
                val bottom = rect.bottom

                // Example: with a 100x80 bitmap, the rect (-5, 10, 120, 90) becomes (0, 10, 100,
                // 80). A rect with left 130 and right 140 gets right 100, so its width is negative
                // and the filter below drops it.
                if (right >= bitmap.width) {
                    rect.right = bitmap.width
                }

                if (bottom >= bitmap.height) {
                    rect.bottom = bitmap.height
                }
                if (left <= 0) {
                    rect.left = 0
                }
                if (top <= 0) {
                    rect.top = 0
                }

                block
            }
            .filter { block ->
                val rect = block.rect
                rect.width() > 0 && rect.height() > 0
            }
            .toMutableList()

        return ocrHistory!!
    }

    /**
     * Null until the first successful doOcr. A call that throws leaves the previous result in
     * place.
     */
    override val history: OcrResult?
        get() = ocrHistory

    companion object {
        const val TAG = "Recognizer"
    }

}
