/*
 * Labels one bitmap with ML Kit's default image labeler and hands the labels to a coroutine.
 * doItemRecognize wraps the bitmap and suspends in detectorVisionImage until the labeling task
 * ends.
 */
package com.cylerex.translate.imglabel

import android.content.Context
import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabel
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import com.bramerel.translation.R
import com.cylerex.translate.ocr.exception.NoContentException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class ImageLabelWorker(val context: Context, private val bitmap: Bitmap, private val sourceLanguage: String,
                       private val targetLanguage: String) {


    /**
     * Labels the image; an empty result or a labeling failure both resume with [NoContentException].
     */
    private suspend fun detectorVisionImage(visionImage: InputImage) = suspendCoroutine<List<ImageLabel>> {
        // A new labeler is built for each call and keeps only labels scored at least 0.4. The
        // complete listener closes it after either success or failure.
        val labeler = ImageLabeling.getClient(ImageLabelerOptions.Builder()
                .setConfidenceThreshold(0.4f)
                .build()
        )


        // The success and failure listeners never both run, so the continuation is resumed once.
        labeler.process(visionImage)
                .addOnSuccessListener { labels ->
                    if (labels.isEmpty()) {
                        it.resumeWithException(NoContentException(context.getString(R.string.image_label_not_found)))
                    } else {
                        it.resume(labels)
                    }
                }
                .addOnFailureListener { _ ->
                    it.resumeWithException(NoContentException(context.getString(R.string.image_label_not_found)))
                }
                .addOnCompleteListener { labeler.close() }
    }

    suspend fun doItemRecognize(): List<ImageLabel> {
        // Rotation 0 makes the labeler read the bitmap as stored, without turning it.
        return detectorVisionImage(InputImage.fromBitmap(bitmap, 0))
    }

}
