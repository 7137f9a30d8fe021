/*
 * Sends a bitmap to the Google Cloud Vision API for text detection and turns the reply into an
 * OcrResult of blocks, each holding its text, a bounding rectangle, four corner points and the
 * lines found inside it. doOcr builds a new Vision client on every call, with headers naming the
 * app package and its signature, 8-second timeouts and a root URL read from Settings, then sends
 * one TEXT_DETECTION request carrying the compressed, base64-encoded image. Blocks come from
 * fullTextAnnotation, and each block's lines are the textAnnotations whose four corners all fall
 * inside the block rectangle. The rectangles are then clamped to the bitmap, empty ones are
 * dropped, and the final result is stored in history.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.vision.v1.Vision
import com.google.api.services.vision.v1.VisionRequest
import com.google.api.services.vision.v1.VisionRequestInitializer
import com.google.api.services.vision.v1.model.AnnotateImageRequest
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest
import com.google.api.services.vision.v1.model.Feature
import com.google.api.services.vision.v1.model.Image
import com.bramerel.translation.R
import com.bramerel.translation.Settings
import com.cylerex.translate.base.utils.TYPE_GOOGLE_VISION
import com.cylerex.translate.base.utils.getSignature
import com.cylerex.translate.base.utils.latinLanguages
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.Line
import com.cylerex.translate.ocr.result.OcrResult
import java.io.IOException

class GoogleRecognizer(private val context: Context) : Recognizer {
    override val type: Int
        get() = TYPE_GOOGLE_VISION
    /**
     * Holds the last result that reached the end of doOcr. Early empty returns and thrown
     * exceptions leave the previous value in place.
     */
    override var history: OcrResult? = null
        private set

    override suspend fun doOcr(bitmap: Bitmap, source: String): OcrResult {
        Log.d(TAG, "start google ocr")
        logEvent("PT_ocr_with_google_vision")
        // A new transport and client are built on every call, so nothing is shared between calls
        // except history.
        val httpTransport = NetHttpTransport()
        val jsonFactory: JsonFactory = GsonFactory.getDefaultInstance()
        val requestInitializer =
            object : VisionRequestInitializer(Settings.get("google_vision_key")) {
                // Runs for each Vision request and adds the app's package name and
                // signing-certificate signature, which Google API keys restricted to an Android
                // app are checked against.
                override fun initializeVisionRequest(request: VisionRequest<*>) {
                    super.initializeVisionRequest(request)
                    val packageName = context.packageName
                    request.requestHeaders[ANDROID_PACKAGE_HEADER] = packageName

                    val sig = getSignature(context.packageManager, packageName)
                    request.requestHeaders[ANDROID_CERT_HEADER] = sig
                }
            }
        val timeoutInitializer = object : HttpRequestInitializer {
            override fun initialize(request: HttpRequest?) {
                // All three timeouts are in milliseconds, so each network phase may take up to 8
                // seconds before the call fails with an IOException.
                request?.readTimeout = 8000
                request?.connectTimeout = 8000
                request?.writeTimeout = 8000
            }
        }

        /*
         * Construct the Vision API instance with API key specifying it is on Android
         * device.
         */
        val builder = Vision.Builder(httpTransport, jsonFactory, timeoutInitializer)
        builder.setVisionRequestInitializer(requestInitializer)
        // The Vision endpoint comes from Settings under "vision", with the library's default root
        // URL passed as the second argument.
        builder.setRootUrl(Settings.url("vision", Vision.DEFAULT_ROOT_URL))
        val vision = builder.build()
        val batchAnnotateImagesRequest = BatchAnnotateImagesRequest()
        val annotateImageRequests = ArrayList<AnnotateImageRequest>()
        val annotateImageReq = AnnotateImageRequest()
        val img = Image()


        // The bitmap is compressed and base64-encoded before it is sent. The !! throws a
        // NullPointerException before any request is made if no string comes back.
        val content: String =
            PhotoAnalyzer.getBase64String(PhotoAnalyzer.compressBitmap(bitmap))!!
        img.content = content
        annotateImageReq.image = img

        // add the features we want
        val annotateImageReqFeatures: MutableList<Feature> = ArrayList()
        val featureTextDetection = Feature()
        featureTextDetection.type = "TEXT_DETECTION"
        annotateImageReqFeatures.add(featureTextDetection)
        annotateImageReq.features = annotateImageReqFeatures
        annotateImageRequests.add(annotateImageReq)
        batchAnnotateImagesRequest.requests = annotateImageRequests
        val annotateRequest = vision.images().annotate(batchAnnotateImagesRequest)
        // The JSON body is sent uncompressed.
        annotateRequest.disableGZipContent = true
        // Only IOException, such as a timeout or a missing connection, is turned into
        // NoContentException with the network-unavailable message. Any other exception propagates
        // unchanged.
        val response = try {
            annotateRequest.execute()
        } catch (e: IOException) {
            throw NoContentException(context.getString(R.string.network_unavailable))
        }
        val blockList = mutableListOf<Block>()
        // If responses is null, blockList stays empty and the method still completes, storing an
        // empty result in history.
        response.responses?.forEach { res ->
            if (res.fullTextAnnotation == null) {
                // Because forEach is inline, this return leaves doOcr itself with an empty result,
                // skipping the clamping step and the history update.
                return OcrResult(mutableListOf())
            }
            // fullTextAnnotation is a JSON map, so isEmpty() means the reply set none of its
            // fields.
            if (res.fullTextAnnotation.isEmpty()) {
                return OcrResult(mutableListOf())
            }
            // One builder is reused for every block and is cleared at the start of each one.
            val stringBuilder = java.lang.StringBuilder()
            res.fullTextAnnotation.pages.forEach { page ->
                page.blocks.forEach { block ->
                    stringBuilder.clear()
                    // Vertices 0 to 3 are read in order as left-top, right-top, right-bottom and
                    // left-bottom. A missing vertex or coordinate becomes 0.
                    val leftTopX = block.boundingBox?.vertices?.getOrNull(0)?.x ?: 0
                    val leftTopY = block.boundingBox?.vertices?.getOrNull(0)?.y ?: 0
                    val rightTopX = block.boundingBox?.vertices?.getOrNull(1)?.x ?: 0
                    val rightTopY = block.boundingBox?.vertices?.getOrNull(1)?.y ?: 0
                    val rightBottomX = block.boundingBox?.vertices?.getOrNull(2)?.x ?: 0
                    val rightBottomY = block.boundingBox?.vertices?.getOrNull(2)?.y ?: 0
                    val leftBottomX = block.boundingBox?.vertices?.getOrNull(3)?.x ?: 0
                    val leftBottomY = block.boundingBox?.vertices?.getOrNull(3)?.y ?: 0
                    // The rectangle is derived from the bitmap size together with the four block
                    // corners.
                    val blockWidth = bitmap.width
                    val blockHeight = bitmap.height
                    val boundingRect = PhotoAnalyzer.getBoundingRect(
                        blockWidth,
                        blockHeight,
                        arrayOf(
                            Point(leftTopX, leftTopY),
                            Point(rightTopX, rightTopY),
                            Point(rightBottomX, rightBottomY),
                            Point(leftBottomX, leftBottomY),
                        )
                    )
                    // Keep only the text annotations lying entirely inside this block
                    val linesOrigin = res.textAnnotations.filter { annotation ->
                        val lx =  annotation.boundingPoly?.vertices?.getOrNull(0)?.x ?: 0
                        val ly =  annotation.boundingPoly?.vertices?.getOrNull(0)?.y ?: 0
                        val tpx =  annotation.boundingPoly?.vertices?.getOrNull(1)?.x ?: 0
                        val tpy =  annotation.boundingPoly?.vertices?.getOrNull(1)?.y ?: 0
                        val rpx =  annotation.boundingPoly?.vertices?.getOrNull(2)?.x ?: 0
                        val rpy =  annotation.boundingPoly?.vertices?.getOrNull(2)?.y ?: 0
                        val bpx =  annotation.boundingPoly?.vertices?.getOrNull(3)?.x ?: 0
                        val bpy =  annotation.boundingPoly?.vertices?.getOrNull(3)?.y ?: 0
                        boundingRect.contains(lx, ly) &&
                            boundingRect.contains(tpx, tpy) &&
                            boundingRect.contains(rpx, rpy) &&
                            boundingRect.contains(bpx, bpy)
                    }
                    // Each kept annotation becomes a Line made from its four corners, in the same
                    // vertex order as the block corners.
                    val lineList = mutableListOf<Line>()
                    linesOrigin.forEach { annotation ->
                        val lx =  annotation.boundingPoly?.vertices?.getOrNull(0)?.x ?: 0
                        val ly =  annotation.boundingPoly?.vertices?.getOrNull(0)?.y ?: 0
                        val tpx =  annotation.boundingPoly?.vertices?.getOrNull(1)?.x ?: 0
                        val tpy =  annotation.boundingPoly?.vertices?.getOrNull(1)?.y ?: 0
                        val rpx =  annotation.boundingPoly?.vertices?.getOrNull(2)?.x ?: 0
                        val rpy =  annotation.boundingPoly?.vertices?.getOrNull(2)?.y ?: 0
                        val bpx =  annotation.boundingPoly?.vertices?.getOrNull(3)?.x ?: 0
                        val bpy =  annotation.boundingPoly?.vertices?.getOrNull(3)?.y ?: 0
                        lineList.add(
                            Line(
                                listOf(
                                    Point(lx, ly),
                                    Point(tpx, tpy),
                                    Point(rpx, rpy),
                                    Point(bpx, bpy),
                                )
                            )
                        )
                    }
                    // Symbols of every paragraph are joined into words; a space follows each word
                    // only when its paragraph's first detected language is in latinLanguages, so
                    // "Hello" and "world" give "Hello world" while Chinese words run together. With
                    // no detected language, return@forEach skips to the next word and no space is
                    // added.
                    block.paragraphs?.forEach { blockPara ->
                        blockPara.words?.forEach { word ->
                            word.symbols.forEach { symbol ->
                                stringBuilder.append(symbol.text)
                            }
                            val language = blockPara.property?.detectedLanguages?.firstOrNull()
                                ?: return@forEach
                            if (latinLanguages.contains(language.languageCode, true)) {
                                stringBuilder.append(" ")
                            }
                        }
                    }
                    // trimEnd drops the space added after the last Latin word, so "Hello world "
                    // is stored as "Hello world".
                    val str = stringBuilder.trimEnd().toString()
                    blockList.add(
                        Block(
                            text = str,
                            rect = boundingRect,
                            blockCorners = listOf(
                                Point(leftTopX, leftTopY),
                                Point(rightTopX, rightTopY),
                                Point(rightBottomX, rightBottomY),
                                Point(leftBottomX, leftBottomY),
                            ),
                            lines = lineList
                        )
                    )
                }
            }
        }
        // The raw blocks still hold rectangles exactly as derived from Vision's coordinates, which
        // may reach past the bitmap edges.
        val ocrResult = OcrResult(blockList)
        var newBlocks = mutableListOf<Block>()
        // Each rectangle is clamped in place to the bitmap. For a 1000x800 bitmap, right 1005
        // becomes 999, bottom 820 becomes 799, and left -3 becomes 0.
        ocrResult.blocks.forEach { block ->
            if (block.rect.right >= bitmap.width) {
                block.rect.right = bitmap.width - 1
            }
            if (block.rect.bottom >= bitmap.height) {
                block.rect.bottom = bitmap.height - 1
            }
            if (block.rect.left <= 0) {
                block.rect.left = 0
            }
            if (block.rect.top <= 0) {
                block.rect.top = 0
            }
            newBlocks.add(block)
        }
        // Blocks whose clamped rectangle has zero or negative width or height are dropped. For
        // example, a block lying wholly past the right edge ends with right 999 and left above
        // 999, so its width is not positive.
        newBlocks = newBlocks.filter { block ->
            (block.rect.left + block.rect.width()) <= bitmap.width &&
                (block.rect.top + block.rect.height()) <= bitmap.height &&
                block.rect.width() > 0 &&
                block.rect.height() > 0
        }.toMutableList()
        val fixedOcrResult = OcrResult(newBlocks)
        // history is set only on this path, after clamping and filtering.
        history = fixedOcrResult
        return fixedOcrResult
    }

    companion object {
        const val TAG = "Recognizer"
        /**
         * The header names read by key restrictions for Android apps. Their values are set in the
         * request initializer above.
         */
        const val ANDROID_PACKAGE_HEADER = "X-Android-Package"
        const val ANDROID_CERT_HEADER = "X-Android-Cert"

        const val TEST_PACKAGE_NAME: String = "com.cylerex.translate"
        const val TEST_SHA1: String = "ebd663baf5c6e7e4139675407b8216914bca417a"
    }

}
