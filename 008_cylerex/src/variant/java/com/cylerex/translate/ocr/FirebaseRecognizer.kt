/*
 * Runs ML Kit text recognition on a bitmap and turns each detected text block into a Block with a
 * box clamped to the frame. setup must run before getFrameMetadata or doOcr, because both read the
 * lateinit params and throw before it is set. doOcr reads rotation and frame size from that
 * metadata and awaits the recognizer. It then clamps and filters the boxes and keeps the last
 * result for getHistory.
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

    private var ocrHistory: OcrResult? = null

    private lateinit var mTransParams: TransParams

    override fun getFrameMetadata(): FrameMetadata? {
        return mTransParams.metaData
    }

    override fun setup(transParams: TransParams) {
        mTransParams = transParams
    }

    /**
     * Turns the ML Kit task callbacks into one suspend call; a new client is made for each call
     * and closed when the task completes, whether it succeeded or failed.
     */
    private suspend fun detectorVisionImage(visionImage: InputImage) = suspendCoroutine<Text> {
        val recognizer = TextRecognition.getClient()
        recognizer.process(visionImage).addOnSuccessListener { texts ->
            it.resume(texts)
        }.addOnFailureListener { e -> // Task failed with an exception
            it.resumeWithException(e)
        }.addOnCompleteListener {
            recognizer.close()
        }
    }


    override fun getType(): Int {
        return 0
    }

    override suspend fun doOcr(bitmap: Bitmap): OcrResult {
        Log.d(TAG, "start firebase ocr")
        // Without metadata the result is empty and the stored history is left as it was.
        val metaData = frameMetadata ?: return OcrResult(emptyList())
        val visionImage = InputImage.fromBitmap(bitmap, metaData.rotation)
        val texts: Text = detectorVisionImage(visionImage)

        val ocrResults = mutableListOf<Block>()

        for (textBlock in texts.textBlocks) {
            val boundingBox: Rect = textBlock.boundingBox ?: continue
            val left = boundingBox.left
            val top = boundingBox.top
            val right = boundingBox.right
            val bottom = boundingBox.bottom
            // Keep the box inside the frame
            if (right >= metaData.width) {
                // With a frame width of 640, a right edge of 700 becomes 639.
                boundingBox.right = metaData.width - 1
            }
            if (bottom >= metaData.height) {
                boundingBox.bottom = metaData.height - 1
            }
            // A left edge of -5 or 0 becomes 1.
            if (left <= 0) {
                boundingBox.left = 1
            }
            if (top <= 0) {
                boundingBox.top = 1
            }
            // Boxes left empty or inverted by clamping are dropped; with width 640, a box from 700
            // to 750 gets right 639 and width -61.
            if (boundingBox.width() > 0 && boundingBox.height() > 0) {
                // Line breaks inside a block become spaces, so each block's text sits on one line.
                val text = textBlock.text.replace(Regex("\\n"), " ")
                val b = Block(text, Rect(boundingBox))
                ocrResults.add(b)
            }
        }
        // History changes only after recognition succeeds; a failure throws out of doOcr before
        // this line.
        ocrHistory = OcrResult(ocrResults)
        return ocrHistory!!
    }

    override fun getHistory(): OcrResult? {
        return ocrHistory
    }

}
