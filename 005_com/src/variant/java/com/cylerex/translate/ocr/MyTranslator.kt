/*
 * Recognizes text in the bitmap stored by setup and turns the detected blocks into an OcrResult.
 * doOcr picks an engine on each call: when Google Play services report success, it uses the
 * Firebase on-device recognizer through detectorVisionImage; otherwise it uses the HMS text
 * analyzer with the requested language. Each successful call replaces the history that getHistory
 * returns, and getFrameMetadata hands back the metadata given to setup. setup must run before
 * doOcr.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.util.Log
import androidx.core.util.forEach
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.text.FirebaseVisionText
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.text.MLTextAnalyzer
import com.bramerel.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.utils.BitmapUtils
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class MyTranslator(val context: Context) : Translator {

    /**
     * lateinit, so reading it before setup has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sourceBitmap: Bitmap
    private var mMetadata: FrameMetadata? = null
    private var mHistory: OcrResult? = null

    override fun setup(sourceBitmap: Bitmap, metadata: FrameMetadata) {
        this.sourceBitmap = sourceBitmap
        this.mMetadata = metadata

    }

    override suspend fun doOcr(targetLanguage: String): OcrResult {

        val gmsCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        Log.d("cjslog", "google service code:$gmsCode")
        if (gmsCode == ConnectionResult.SUCCESS) {

            // Rotation falls back to 0 when setup received no metadata rotation; only this
            // rotation is read later, to rotate the bitmap.
            val metadata = FirebaseVisionImageMetadata.Builder()
                .setFormat(ImageFormat.NV21)
                .setWidth(sourceBitmap.width)
                .setHeight(sourceBitmap.height)
                .setRotation(mMetadata?.rotation?:0)
                .build()
            // The bitmap is rotated by the frame rotation, treated as a back-camera image, before
            // recognition.
            val visionImage = FirebaseVisionImage.fromBitmap(
                BitmapUtils.rotateBitmap(
                    sourceBitmap,
                    metadata.rotation,
                    Facing.BACK
                )
            )
            // Suspends until Firebase finishes; an empty result arrives as a NoContentException,
            // so the loop below only sees non-empty results.
            val result = detectorVisionImage(visionImage)

            val blocks = mutableListOf<Block>()
            for (block in result.textBlocks) {
                val blockText = block.text
                // Blocks lacking a bounding box or corner points are skipped rather than failing
                // the whole result.
                val blockFrame = block.boundingBox ?: continue
                val pointList = block.cornerPoints ?: continue
                val tempBlock = Block(blockText, blockFrame, pointList)
                blocks.add(tempBlock)
            }

            mHistory =  OcrResult(blocks)
        } else {
            // Google Play services unavailable: fall back to the HMS text analyzer
            val frame = MLFrame
                .fromBitmap(this.sourceBitmap)
            val analyzer = MLTextAnalyzer.Factory(context)
                .setLanguage(targetLanguage)
                .setLocalOCRMode(1)
                .create()
            // If analysis throws, the analyzer is stopped before rethrowing; on success it is
            // stopped after the blocks are copied.
            val blocks = try {
                analyzer.analyseFrame(frame)
            } catch (e: Throwable) {
                analyzer.stop()
                throw e
            }
            val myBlocks = mutableListOf<Block>()
            // analyseFrame returns a SparseArray; the androidx forEach visits each entry, and the
            // key is ignored.
            blocks.forEach { _, value ->
                val myBlock = Block(value.stringValue, value.border, value.vertexes)
                myBlocks.add(myBlock)
                Log.d("cjslog", "value:$value")
            }
            Log.d("cjslog", "blocks:" + blocks.size())
            analyzer.stop()
            mHistory =  OcrResult(myBlocks)
        }

        // Both branches assign mHistory, and any failure has already thrown, so the non-null
        // assertion holds here.
        return mHistory!!
    }

    override fun getFrameMetadata(): FrameMetadata? {
        return mMetadata
    }

    override fun getHistory(): OcrResult? {
        return mHistory
    }

    /**
     * Bridges Firebase's listener-based task into a suspend call; exactly one listener resumes the
     * coroutine, with the text or an exception.
     */
    suspend fun detectorVisionImage(visionImage: FirebaseVisionImage) =
        suspendCoroutine<FirebaseVisionText> { cont ->
            FirebaseVision.getInstance()
                .onDeviceTextRecognizer
                .processImage(visionImage)
                .addOnSuccessListener {
                    // Success with no text blocks is turned into an error carrying a localized
                    // message.
                    if (it.textBlocks.isEmpty()) {
                        Log.d("ocr_translate", "success with no content")
                        cont.resumeWithException(NoContentException(context.getString(R.string.no_content_identified)))
                    } else {
                        Log.d(
                            "ocr_translate",
                            "success with text blocks, size:${it.textBlocks.size}"
                        )
                        cont.resume(it)
                    }
                }.addOnFailureListener {
                    Log.d("ocr_translate", "detect vision image fail", it)
                    cont.resumeWithException(it)
                }
        }
}
