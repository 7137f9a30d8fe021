/*
 * Runs text recognition on a whole bitmap with the recognizer from
 * TranslatorFactory.getFirebaseRecognizer, and keeps the outcome for later reads.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.result.OcrResult
import java.util.Locale

class OcrController(private val context: Context): IOcrController {
    private var ocrResult: OcrResult? = null
    override suspend fun setImage(bitmap: Bitmap) {
        val reco = TranslatorFactory.getFirebaseRecognizer(context)
        // The frame metadata is the bitmap's own size with rotation 0, paired with the device's
        // default language. setup runs before doOcr, which reads these parameters.
        val transParams =
            TransParams(
                FrameMetadata.Builder().setWidth(bitmap.width)
                    .setHeight(bitmap.height).setRotation(0).build(),
                Locale.getDefault().language
            )
        reco.setup(transParams)
        // If doOcr throws, the exception propagates and the previous result stays in place.
        ocrResult = reco.doOcr(bitmap)
    }

    override fun getOcrResult(): OcrResult? {
        return ocrResult
    }

    /**
     * clearImage and destroy do nothing, so getOcrResult keeps returning the last stored result.
     */
    override fun clearImage() {

    }

    override fun destroy() {

    }
}
