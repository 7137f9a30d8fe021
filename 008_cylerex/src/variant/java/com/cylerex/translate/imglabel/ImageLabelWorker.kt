/*
 * Labels the objects in one bitmap with ML Kit on-device image labeling. doItemRecognize wraps the
 * bitmap using the rotation from FrameMetadata, then suspends in detectorVisionImage until the
 * labeling task finishes. If labels come back, the coroutine resumes with them. An empty result
 * and a failure both resume with a NoContentException that carries the same localized message.
 */
package com.cylerex.translate.imglabel

import android.content.Context
import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabel
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import com.bramerel.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.ocr.exception.NoContentException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class ImageLabelWorker(
        internal val context: Context,
        private val bitmap: Bitmap,
        private val metadata: FrameMetadata,
        private val sourceLanguage: String,
        private val targetLanguage: String
){
    internal suspend fun detectorVisionImage(visionImage: InputImage): List<ImageLabel> = suspendCoroutine {
        // Labels under 0.4 confidence are dropped, so an unclear image can end in the empty-result
        // case.
        val options = ImageLabelerOptions.Builder().setConfidenceThreshold(0.4f).build()
        // A new client is made for every call and closed once its task completes, whether it
        // succeeded or failed.
        val labeler = ImageLabeling.getClient(options)
        labeler.process(visionImage)
                .addOnSuccessListener { labels ->
                    if (labels.isEmpty()) {
                        it.resumeWithException(NoContentException(context.getString(R.string.image_label_not_found)))
                    } else {
                        it.resume(labels)
                    }
                }
                .addOnFailureListener { e ->
                    it.resumeWithException(NoContentException(context.getString(R.string.image_label_not_found)))
                }
                .addOnCompleteListener { labeler.close() }
    }

    suspend fun doItemRecognize(): List<ImageLabel> {
        // Uses the rotation in degrees from the frame metadata, so labeling sees the image
        // upright.
        val visionImage = InputImage.fromBitmap(bitmap, metadata.rotation)
        return detectorVisionImage(visionImage)
    }
}
