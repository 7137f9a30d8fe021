/*
 * Sends a bitmap to the Google Cloud Vision TEXT_DETECTION service and turns the first page's
 * blocks into an OcrResult of text blocks whose rectangles are clamped to the frame. setup must
 * run before doOcr or getFrameMetadata, because mTransParams is lateinit and its frame metadata
 * bounds every rectangle. Each doOcr call builds a new Vision client and runs one batch request.
 * It then rebuilds each block's text symbol by symbol, using the response's full text to decide
 * where spaces go, and keeps the result for getHistory.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.vision.v1.Vision
import com.google.api.services.vision.v1.VisionRequest
import com.google.api.services.vision.v1.VisionRequestInitializer
import com.google.api.services.vision.v1.model.AnnotateImageRequest
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest
import com.google.api.services.vision.v1.model.Feature
import com.google.api.services.vision.v1.model.Image
import com.bramerel.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.utils.getSignature
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.ocr.result.SerializableRect
import java.io.IOException

class GoogleRecognizer(var context: Context) : Recognizer {

    /**
     * Holds the last result built by doOcr; it stays null until a call reaches the end without
     * throwing or returning early.
     */
    private var mHistory: OcrResult? = null
    /**
     * Assigned by setup; reading it before setup throws UninitializedPropertyAccessException.
     */
    private lateinit var mTransParams: TransParams

    companion object {
        const val TAG = "Recognizer"
        const val ANDROID_PACKAGE_HEADER = "X-Android-Package"
        const val TEST_PACKAGE_NAME = "com.cylerex.translate"
        const val ANDROID_CERT_HEADER = "X-Android-Cert"
        const val TEST_SHA1 = "ebd663baf5c6e7e4139675407b8216914bca417a"
    }

    override fun setup(transParams: TransParams) {
        mTransParams = transParams
    }

    override suspend fun doOcr(bitmap: Bitmap): OcrResult? {
        Log.d(TAG, "start google ocr")
        val transport = NetHttpTransport()
        val jsonFactory = GsonFactory.getDefaultInstance()
        // Runs for every Vision request: super adds the key, then the app's package name and the
        // signature from getSignature are attached as headers.
        val requestInitializer: VisionRequestInitializer =
            object : VisionRequestInitializer("YOUR_API_KEY") {
                @Throws(IOException::class)
                override fun initializeVisionRequest(visionRequest: VisionRequest<*>) {
                    // Add the API key and Android Package/Cert HTTP headers
                    super.initializeVisionRequest(visionRequest)
                    val packageName = context.packageName
                    visionRequest.requestHeaders[ANDROID_PACKAGE_HEADER] = packageName
                    val sig = context.packageManager.getSignature(packageName)
                    visionRequest.requestHeaders[ANDROID_CERT_HEADER] = sig
                }
            }
        // No HttpRequestInitializer is passed, so all per-request setup comes from the Vision
        // initializer above.
        val builder = Vision.Builder(transport, jsonFactory /* httpRequestInitializer= */, null)
            .setVisionRequestInitializer(requestInitializer)
        val vision = builder.build()
        val batchAnnotateImagesRequest = BatchAnnotateImagesRequest()
        val annotateImageRequest = AnnotateImageRequest()
        annotateImageRequest.image = Image().apply {
            // The image travels inline as the base64 string produced by
            // PhotoAnalyzer.getBase64String.
            setContent(PhotoAnalyzer.getBase64String(bitmap))
        }
        annotateImageRequest.features = arrayListOf(Feature().apply {
            type = "TEXT_DETECTION"
        })
        batchAnnotateImagesRequest.requests = arrayListOf(annotateImageRequest)
        val annotate = vision.images().annotate(batchAnnotateImagesRequest)
        annotate.disableGZipContent = true
        // Any IOException from the call becomes a NoContentException with the localized
        // network-unavailable message, so callers handle a single error type.
        val batchAnnotateImagesResponse = try {
            annotate.execute()
        } catch (e: IOException) {
            throw NoContentException(context.getString(R.string.network_unavailable))
        }
        val blocks: MutableList<Block> = ArrayList()
        // Index of the last fullText character consumed so far. It starts at -1 so the first
        // symbol maps to index 0, and it is never reset between blocks.
        var spacePoint = -1
        batchAnnotateImagesResponse.responses?.forEach { res ->
            if (res?.fullTextAnnotation == null) return OcrResult(listOf())
            if (res.fullTextAnnotation.pages.isEmpty()) return@forEach
            val fullText = res.fullTextAnnotation!!.text ?: return@forEach
            // Only the first page's blocks are read; each `page` below is one of those blocks.
            val pages = res.fullTextAnnotation?.pages?.get(0)?.blocks
            pages?.forEach { page ->
                val rect = SerializableRect()
                // Vertices 0 and 2 are used as the top-left and bottom-right corners; a missing
                // coordinate becomes 0.
                rect.set(
                    page.boundingBox?.vertices?.get(0)?.x ?: 0,
                    page.boundingBox?.vertices?.get(0)?.y ?: 0,
                    page.boundingBox?.vertices?.get(2)?.x ?: 0,
                    page.boundingBox?.vertices?.get(2)?.y ?: 0,
                )
                // Example: width 640 and right 700 gives right 639, and left 0 gives 1. The block
                // is marked skipped when the clamped rect has no area, but its symbols are still
                // counted below so spacePoint stays aligned.
                val skipped = mTransParams.metaData.run {
                    if (rect.right >= width) {
                        rect.right = width - 1
                    }
                    if (rect.bottom >= height) {
                        rect.bottom = height - 1
                    }
                    if (rect.left <= 0) {
                        rect.left = 1
                    }
                    if (rect.top <= 0) {
                        rect.top = 1
                    }
                    rect.width() <= 0 || rect.height() <= 0
                }
                // A block with null or empty paragraphs is dropped before its symbols move
                // spacePoint.
                val paragraphs = page.paragraphs ?: return@forEach
                if (paragraphs.isEmpty()) return@forEach

                val blockSb = StringBuilder()
                page.paragraphs?.forEach { paragraph ->
                    paragraph.words?.forEach { word ->
                        word.symbols?.forEach { symbol ->
                            blockSb.append(symbol.text)
                            // One fullText character is consumed per symbol.
                            spacePoint++
                        }
                        // Example: fullText "Hi you". After "Hi", spacePoint is 1 and fullText[2]
                        // is whitespace, so one space is appended and spacePoint becomes 2.
                        if (spacePoint < fullText.length - 1) {
                            // 如果上一个字符后一个位置有空格
                            if (fullText[spacePoint + 1].isWhitespace()) {
                                blockSb.append(" ")
                                spacePoint++
                            }
                        }
                    }
                }
                // Skipped blocks are discarded only here, after their text has been walked.
                if (!skipped) blocks.add(Block(blockSb.toString(), rect))
            }
        }
        val googleResult = OcrResult(blocks)
        mHistory = googleResult
        return googleResult
    }

    /**
     * Returns 1 for this recognizer; LanguageServiceRecognizer returns 2.
     */
    override fun getType(): Int = 1

    override fun getFrameMetadata(): FrameMetadata? = mTransParams.metaData

    override fun getHistory(): OcrResult? = mHistory
}
