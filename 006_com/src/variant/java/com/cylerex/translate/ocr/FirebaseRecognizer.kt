/*
 * Runs ML Kit on-device text recognition on a bitmap and turns each recognized text block into a
 * Block whose box is clamped to the frame. setup must supply the TransParams first. Their frame
 * metadata gives the rotation passed to ML Kit and the width and height used for clamping. doOcr
 * stores each finished OcrResult so getHistory can return it.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.bramerel.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.ocr.result.SerializableRect
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FirebaseRecognizer(val context: Context) : Recognizer {

    private var ocrHistory: OcrResult? = null

    override fun getFrameMetadata(): FrameMetadata? {
        return mTransParams.getMetaData();
    }

    override fun setup(transParams: TransParams) {
        this.mTransParams = transParams
    }

    /**
     * Suspends until the success or failure listener resumes the continuation. A result with zero
     * text blocks becomes a NoContentException, so callers never get an empty Text. The complete
     * listener closes the client after either outcome.
     */
    private suspend fun detectorVisionImage(visionImage: InputImage): Text =
        suspendCoroutine {
            val detector = TextRecognition.getClient()
            detector.process(visionImage)
                .addOnSuccessListener { firebaseVisionText ->
                    if (firebaseVisionText.textBlocks.isEmpty()) {
                        Log.d("ocr_translate", "success with no content")
                        it.resumeWithException(NoContentException(context.getString(R.string.no_content_identified)))
                    } else {
                        Log.d("ocr_translate", "success with text blocks, size:${firebaseVisionText.textBlocks.size}")
                        it.resume(firebaseVisionText)
                    }
                }
                .addOnFailureListener { e ->
                    Log.d("ocr_translate", "detect vision image fail", e)
                    it.resumeWithException(e)
                }
                .addOnCompleteListener { detector.close() }
        }


    override suspend fun doOcr(sourceBitmap: Bitmap): OcrResult {
        Log.d(TAG, "start firebase ocr")
        // Cleared first so a run that throws, or returns early without metadata, leaves getHistory
        // returning null rather than an older result.
        ocrHistory = null
        val metaData = getFrameMetadata() ?: return OcrResult(emptyList())

        val visionImage = InputImage.fromBitmap(sourceBitmap, metaData.getRotation())
        val text = detectorVisionImage(visionImage)
        val resultBlocks = ArrayList<Block>()

        text.textBlocks.forEach {
            var rect = it.boundingBox ?: return@forEach
            // Keep the box inside the frame bounds
            val left = rect.left
            val top = rect.top
            val right = rect.right
            val bottom = rect.bottom
            // Clamps the box into the frame. With a width of 720, a right edge of 730 becomes 719,
            // and a left edge of 0 or less becomes 1; top and bottom work the same way against the
            // height.
            if (right >= metaData.getWidth()) {
                rect.right = metaData.getWidth() - 1
            }

            if (bottom >= metaData.getHeight()) {
                rect.bottom = metaData.getHeight() - 1;
            }

            if (left <= 0) {
                rect.left = 1
            }
            if (top <= 0) {
                rect.top = 1
            }
            // A block lying wholly past an edge, say left 800 with right clamped to 719, now has
            // left beyond right and is dropped.
            if (rect.isEmpty) {
                return@forEach
            }
            // Line breaks inside a block become spaces, so each Block holds a single line of text.
            val block = Block(it.text.replace("\n".toRegex(), " "), SerializableRect(rect));
            resultBlocks.add(block)
        }
        ocrHistory = OcrResult(resultBlocks)
        return ocrHistory!!
    }

    override fun getHistory(): OcrResult? {
        return ocrHistory
    }

    override fun getType(): Int {
        return 0
    }

    companion object {
        const val TAG = "Recognizer"

    }

    /**
     * Set only by setup, so getFrameMetadata or doOcr called before setup throws for an
     * uninitialized lateinit property.
     */
    private lateinit var mTransParams: TransParams
}
