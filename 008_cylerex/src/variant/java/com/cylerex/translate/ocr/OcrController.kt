/*
 * Runs OCR on a bitmap and keeps the bounding rectangles of the recognized text blocks for later
 * lookup. setImage sets up the recognizer with the bitmap's size and the device language, then
 * recognizes; getTextRegions returns the stored rectangles, or null until setImage has completed
 * once.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.ocr.datasource.TransParams

import java.util.Locale

import kotlinx.coroutines.runBlocking

/**
 * 采集数据后加工workflow
 */
class OcrController(private val context: Context) :IOcrController {
    private var rectResults: List<Rect>? = null

    override fun setImage(bitmap: Bitmap) {
        // runBlocking holds the calling thread until both setup and recognition finish.
        val ocrResult = runBlocking {
            val whalerRecognizer = TranslatorFactory.getFirebaseRecognizer(context)
            val metaData = FrameMetadata.Builder()
                    .setWidth(bitmap.width)
                    .setHeight(bitmap.height)
                    .setRotation(0).build()
            whalerRecognizer.setup(TransParams(
                    metaData,
                    Locale.getDefault().language
            ))
            whalerRecognizer.doOcr(bitmap)
        }
        // Only block rectangles are kept, and each call replaces the previous list.
        rectResults = ocrResult.blocks.map {
            it.rect
        }
    }

    override fun getTextRegions(): List<Rect>? {
        return rectResults
    }

    override fun clearImage() {
    }

    override fun destroy() {

    }

}
