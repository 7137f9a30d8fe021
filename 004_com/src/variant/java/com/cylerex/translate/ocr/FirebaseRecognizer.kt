/*
 * Runs ML Kit text recognition on a bitmap, using rotation and frame bounds from the TransParams
 * passed to setup. Because that field is lateinit, setup must come before doOcr. Each recognized
 * block's box is clamped to the frame, and empty boxes are dropped. Newlines in the text become
 * spaces, and the blocks are kept as the latest result for getHistory.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FirebaseRecognizer(val context: Context) : Recognizer {

    companion object {
        const val TAG = "Recognizer"
    }

    private lateinit var mTransParams: TransParams
    private var ocrHistory: OcrResult? = null

    override fun getFrameMetadata(): FrameMetadata? {
        return mTransParams.metaData
    }

    override fun setup(transParams: TransParams) {
        mTransParams = transParams
    }

    /**
     * Suspends until the ML Kit task finishes and returns the Text on success. On failure it
     * resumes with the task's exception, so doOcr throws it. The client is closed once the task
     * completes either way.
     */
    suspend fun detectorVisionImage(visionImage: InputImage) =
        suspendCoroutine<Text> { continuation ->
            logEvent("PT_ocr_with_firebase")
            val recognizer = TextRecognition.getClient()
            recognizer.process(visionImage).addOnSuccessListener {
                continuation.resume(it)
            }.addOnFailureListener {
                continuation.resumeWithException(it)
            }.addOnCompleteListener {
                recognizer.close()
            }
        }

    override suspend fun doOcr(sourceBitmap: Bitmap): OcrResult? {
        Log.d(TAG, "start firebase ocr")

        // Missing metadata gives an empty result without touching the stored history.
        val frameMetadata = getFrameMetadata() ?: return OcrResult(emptyList())

        // Use Firebase Vision
        val visionImage =
            InputImage.fromBitmap(sourceBitmap, frameMetadata.rotation)

        val result = detectorVisionImage(visionImage)
        val blocks = mutableListOf<Block>()
        // The box is changed in place. With a frame width of 640, a right edge of 700 becomes 639.
        // A block starting at x = 650 ends with left 650 and right 639, so its width is negative
        // and it is skipped.
        result.textBlocks.forEach { it ->
            it.boundingBox?.run {
                if (right >= frameMetadata.width) {
                    right = frameMetadata.width - 1   // 将边框限制在图像范围内
                }
                if (bottom >= frameMetadata.height) {
                    bottom = frameMetadata.height - 1
                }
                if (left <= 0) {
                    left = 1
                }
                if (top <= 0) {
                    top = 1
                }
                if (width() <= 0 || height() <= 0) {
                    return@forEach
                }
                // The pattern is backslash-n as a regex, which matches line breaks, so multi-line
                // blocks become one line.
                val text = it.text.replace("\\n".toRegex(), " ")
                // The Rect is copied, so the Block does not share the ML Kit box object.
                val block = Block(text, Rect(this))
                blocks.add(block)
            }
        }

        val ocrResult = OcrResult(blocks)
        ocrHistory = ocrResult

        return ocrHistory
    }

    /**
     * Returns the most recent successful result, or null before the first one.
     */
    override fun getHistory(): OcrResult? {
        return ocrHistory
    }

    override fun getType(): Int {
        return 0
    }

}
