/*
 * Sends a bitmap to the Cloud Vision text-detection service and turns the reply into an OcrResult
 * of text blocks with bounding rectangles. setup must run before doOcr or getFrameMetadata,
 * because both read the lateinit transfer parameters, and their frame metadata clamps each
 * rectangle. Every request carries package-name and certificate headers. Debug builds take them
 * from fixed constants; other builds take them from the installed app's package and signature.
 * doOcr rebuilds each block's text symbol by symbol, keeps a running index into the full text to
 * restore spaces, and stores the finished result as history.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.vision.v1.Vision
import com.google.api.services.vision.v1.VisionRequest
import com.google.api.services.vision.v1.VisionRequestInitializer
import com.google.api.services.vision.v1.model.AnnotateImageRequest
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse
import com.google.api.services.vision.v1.model.Feature
import com.google.api.services.vision.v1.model.Image
import com.bramerel.translation.BuildConfig
import com.bramerel.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.utils.getSignature
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import java.io.IOException

class GoogleRecognizer(var context: Context) : Recognizer {
    /**
     * Latest result from doOcr, returned by getHistory; it stays null until a call reaches the
     * final return.
     */
    private var mHistory: OcrResult? = null
    /**
     * Assigned only by setup; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mTransParams: TransParams
    override fun setup(transParams: TransParams) {
        mTransParams = transParams
    }

    /**
     * An IOException from the network call is rethrown as NoContentException carrying the
     * localized network-unavailable message, so callers see one exception type.
     */
    override suspend fun doOcr(bitmap: Bitmap): OcrResult? {

        Log.d(TAG, "start google ocr")
        val httpTransport = NetHttpTransport()
        val jsonFactory: JsonFactory = GsonFactory.getDefaultInstance()

        // Building the Cloud Vision API client.
        // Needs the API key and the request initializer to connect to the API.
        val requestInitializer: VisionRequestInitializer =
            object : VisionRequestInitializer("YOUR_API_KEY") {
                @Throws(IOException::class)
                override fun initializeVisionRequest(visionRequest: VisionRequest<*>) {
                    super.initializeVisionRequest(visionRequest)
                    // Google API keys restricted to Android apps are checked against these two
                    // headers, so the values must match the app the key is registered for.
                    if (BuildConfig.DEBUG) {
                        // add the package name and sha-1 to the headers
                        val packageName = TEST_PACKAGE_NAME
                        visionRequest.requestHeaders.set(ANDROID_PACKAGE_HEADER, packageName)
                        visionRequest.requestHeaders
                            .set(
                                ANDROID_CERT_HEADER,
                                TEST_SHA1
                            )
                    } else {
                        // add the package name and the sha-1 signature to the headers
                        val packageName = context.packageName
                        visionRequest.requestHeaders.set(ANDROID_PACKAGE_HEADER, packageName)
                        val sig: String =
                            context.packageManager.getSignature(packageName)
                        visionRequest.requestHeaders.set(ANDROID_CERT_HEADER, sig)
                    }
                }
            }
        // The null third argument supplies no HttpRequestInitializer, so the header setup in
        // requestInitializer is the only per-request configuration.
        val builder = Vision.Builder(httpTransport, jsonFactory, null)
        builder.setVisionRequestInitializer(requestInitializer)
        val vision = builder.build()

        // Create Batch Annotation Request
        val batchAnnotateImagesRequest = BatchAnnotateImagesRequest()
        val annotateImageRequest = AnnotateImageRequest()

        val image = Image()
        val base64EncodedImage: String = PhotoAnalyzer.getBase64String(bitmap)
        image.content = base64EncodedImage
        annotateImageRequest.image = image
        val textDetection = Feature()
        textDetection.type = "TEXT_DETECTION"
        annotateImageRequest.features = arrayListOf(textDetection)
        batchAnnotateImagesRequest.requests = arrayListOf(annotateImageRequest)
        val batchAnnotateImages = vision.images()
            .annotate(batchAnnotateImagesRequest)
        batchAnnotateImages.disableGZipContent = true
        val batchResponse: BatchAnnotateImagesResponse
        try {
            batchResponse = batchAnnotateImages.execute()
        } catch (e: IOException) {
            throw NoContentException(context.getString(R.string.network_unavailable))
        }

        val blocks: MutableList<Block> = ArrayList()

        // index of the last consumed character in the full text, used to restore spaces between words
        var flag = -1
        // If any response has no fullTextAnnotation, the method returns an empty OcrResult at
        // once, discarding blocks already gathered and leaving history unchanged.
        batchResponse.responses?.forEach { res ->
            if (res.fullTextAnnotation == null) {
                return OcrResult(listOf())
            } else {
                if (res.fullTextAnnotation.pages.isEmpty()) {
                    return@forEach
                }
                val fullText = res.fullTextAnnotation.text ?: return@forEach
                // Only the first page is read, and any further pages are ignored.
                val page = res.fullTextAnnotation.pages[0]
                val blocks1 = page.blocks
                blocks1.forEach {
                    val rect = Rect()
                    // Vertices 0 and 2 are treated as the top-left and bottom-right corners, and a
                    // missing vertex or coordinate becomes 0.
                    rect.set(
                        it.boundingBox?.vertices?.get(0)?.getX() ?: 0,
                        it.boundingBox?.vertices?.get(0)?.getY() ?: 0,
                        it.boundingBox?.vertices?.get(2)?.getX() ?: 0,
                        it.boundingBox?.vertices?.get(2)?.getY() ?: 0
                    )
                    val metaData = mTransParams.metaData
                    // Clamps the box into the frame, for example right 700 on a 640-wide frame
                    // becomes 639, and a left of 0 becomes 1.
                    if (rect.right >= metaData.width) rect.right = metaData.width - 1
                    if (rect.bottom >= metaData.height) rect.bottom = metaData.height - 1
                    if (rect.left <= 0) rect.left = 1
                    if (rect.top <= 0) rect.top = 1

                    // Blocks with no paragraphs add nothing and do not move flag.
                    if (it.paragraphs.isNullOrEmpty()) {
                        return@forEach
                    }
                    val text = StringBuilder()
                    it.paragraphs?.forEach {
                        it.words?.forEach {
                            it.symbols?.forEach {
                                text.append(it.text)
                                // flag moves one step per symbol, so it follows the matching
                                // character in fullText as long as symbols come in the same order
                                // as the full text.
                                flag++
                            }
                            // For example, with full text "Hi there", flag is 1 after "Hi", and
                            // fullText[2] is a space, so a space is appended and flag becomes 2. A
                            // newline also counts as whitespace and is written as a plain space.
                            if (flag < (fullText.length - 1)
                                && fullText[flag + 1].isWhitespace()
                            ) {
                                text.append(" ")
                                flag++
                            }
                        }
                    }

                    var blocksText = text.toString()

                    val block = Block(blocksText, rect)
                    // Blocks whose clamped box has no positive width or height are dropped. For
                    // example, a box with all vertices missing becomes (1,1,0,0) and is skipped.
                    if (rect.width() > 0 && rect.height() > 0) blocks.add(block)
                }
            }
        }

        // The result is saved so that getHistory returns it.
        return OcrResult(blocks).also { mHistory = it }
    }

    override fun getFrameMetadata(): FrameMetadata? = mTransParams.metaData

    override fun getHistory(): OcrResult? = mHistory

    override fun getType(): Int = 1

    companion object {
        const val ANDROID_CERT_HEADER = "X-Android-Cert"
        const val ANDROID_PACKAGE_HEADER = "X-Android-Package"
        const val TAG = "Recognizer"
        const val TEST_SHA1 = "YOUR_CERT_SHA1"
        const val TEST_PACKAGE_NAME = "com.cylerex.translate"
    }
}
