/*
 * Sends a bitmap to the Google Cloud Vision text-detection service and turns the response into
 * positioned text blocks. A caller passes frame parameters to setup before calling doOcr, because
 * doOcr uses the frame size from those parameters to clamp and filter block bounds. doOcr builds a
 * Vision client whose requests carry the app's package and signing headers and 8-second timeouts,
 * and sends one TEXT_DETECTION request. It joins each block's symbols into text and stores the
 * result for getHistory, except when it returns early with an empty result.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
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
import com.cylerex.translate.base.utils.firebaseSourceSupportLanguages
import com.cylerex.translate.base.utils.getSignature
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import java.io.IOException

class GoogleRecognizer(var context: Context) : Recognizer {
    /**
     * Set by setup. doOcr and getFrameMetadata read it, and reading it before setup throws an
     * uninitialized-property error.
     */
    private lateinit var mTransParams: TransParams
    /**
     * Holds the last result doOcr finished building, and stays null until then.
     */
    private var mHistory: OcrResult? = null
    override fun setup(transParams: TransParams) {
        mTransParams = transParams
    }

    override suspend fun doOcr(bitmap: Bitmap): OcrResult? {
        Log.d(TAG, "start google ocr")
        logEvent("PT_ocr_with_google_vision")
        val httpTransport = NetHttpTransport()
        val jsonFactory = GsonFactory.getDefaultInstance()

        // Applied to each Vision request. Besides the key handling of the base class, it adds the
        // app's package name and the signature from getSignature as request headers.
        val requestInitializer = object: VisionRequestInitializer("YOUR_CLOUD_VISION_API_KEY") {
            override fun initializeVisionRequest(visionRequest: VisionRequest<*>) {
                super.initializeVisionRequest(visionRequest)
                val packageName = context.packageName
                visionRequest.requestHeaders.set(ANDROID_PACKAGE_HEADER, packageName)
                val sig = getSignature(context.packageManager, packageName)
                visionRequest.requestHeaders.set(ANDROID_CERT_HEADER, sig)
            }
        }
        // Every HTTP request gets 8 * 1000 = 8000 ms each for connecting, reading and writing.
        val builder = Vision.Builder(httpTransport, jsonFactory,object :HttpRequestInitializer{
            override fun initialize(request: HttpRequest?) {
                request?.readTimeout = 8 *1000
                request?.connectTimeout= 8 *1000
                request?.writeTimeout = 8 * 1000
            }
        })
        builder.setVisionRequestInitializer(requestInitializer)
        val vision = builder.build()
        val batchAnnotateImagesRequest = BatchAnnotateImagesRequest()
        val annotateImageRequest = AnnotateImageRequest()
        val aiRequest = Image()
        // Vision takes the image bytes as a base64 string in content.
        aiRequest.content = PhotoAnalyzer.getBase64String(bitmap)

        annotateImageRequest.image = aiRequest
        val ocrRequest = Feature()
        ocrRequest.type = "TEXT_DETECTION"
        annotateImageRequest.features = arrayListOf(ocrRequest)
        batchAnnotateImagesRequest.requests = arrayListOf(annotateImageRequest)

        // The batch holds one image with one feature, so the response list is read as per-image
        // results below.
        val annotateRequest = vision.images().annotate(batchAnnotateImagesRequest)
        // The request body is sent without gzip compression.
        annotateRequest.setDisableGZipContent(true)
        // Any I/O failure, including a socket timeout, becomes a NoContentException carrying the
        // localized network-unavailable message.
        val response = try {
            annotateRequest.execute()
        } catch (e:IOException){
            throw NoContentException("${context.getString(R.string.network_unavailable)}")
        }
        val ret :ArrayList<Block>  = arrayListOf()
        val imageResponse = response.responses
        // A null responses list skips this loop, and doOcr then returns an empty result that is
        // still stored in mHistory.
        imageResponse?.forEach { res->
            if (res.fullTextAnnotation != null) {
                // These returns leave doOcr itself from inside the forEach lambda, so mHistory is
                // not updated. An annotation with no fields counts as empty.
                if (res.fullTextAnnotation.isEmpty())
                    return OcrResult(listOf())
                val text = res.fullTextAnnotation
                val sb = StringBuilder()
                text.pages.forEach { page->
                    page.blocks.forEach { block->
                        sb.clear()
                        // Only the first paragraph of a block supplies the bounds and the text.
                        // Vertex 0 is taken as the top-left corner and vertex 2 as the
                        // bottom-right, and a missing paragraph or coordinate becomes 0.
                        val p = block.paragraphs.firstOrNull()
                        val left = p?.boundingBox?.vertices?.get(0)?.x ?: 0
                        val top = p?.boundingBox?.vertices?.get(0)?.y ?: 0
                        val right = p?.boundingBox?.vertices?.get(2)?.x ?: 0
                        val bottom = p?.boundingBox?.vertices?.get(2)?.y ?: 0
                        p?.words?.forEach{ word->
                            word.symbols.forEach { sym->
                                sb.append(sym.text)
                            }
                            // words of supported source languages are separated by a space
                            if(p.property?.detectedLanguages?.firstOrNull()?.let { firebaseSourceSupportLanguages.contains(it.languageCode,true) }==true){
                                sb.append(" ")
                            }
                        }

                        // trimEnd drops the space added after the last word. A block with no
                        // paragraph is added with empty text and Rect(0, 0, 0, 0).
                        ret.add(Block(sb.trimEnd().toString(), Rect(left,top,right,bottom)))
                    }
                }
            } else{
                return OcrResult(listOf())
            }
        }

        val resultBlock = ArrayList<Block>()
        ret.forEach {
            // clamp the block bounds to the frame
            val f = mTransParams.metaData
            // The Rect is changed in place. For example, in a 1080x1920 frame a right edge of 1100
            // becomes 1079, and a left edge of -5 becomes 0.
            if (it.rect.right >= f.width) it.rect.right = f.width -1
            if (it.rect.bottom >= f.height) it.rect.bottom = f.height -1
            if (it.rect.left <= 0) it.rect.left = 0
            if (it.rect.top <= 0) it.rect.top = 0
            resultBlock.add(it)
        }
        // Keeps only blocks inside the frame with positive width and height. This drops the
        // Rect(0, 0, 0, 0) of a paragraph-less block and any box whose right edge is at or left of
        // its left edge.
        val result = resultBlock.filter { block ->
            val m = mTransParams.metaData
            if (block.rect.left+block.rect.width() > m.width) {
               false
            }else if (block.rect.top+block.rect.height() > m.height) {
               false
            }else block.rect.width() > 0 && block.rect.height() > 0
        }
        val ocrResult = OcrResult(result)
        mHistory = ocrResult
        return ocrResult
    }

    override fun getFrameMetadata(): FrameMetadata? {
        return mTransParams.metaData
    }

    override fun getHistory(): OcrResult? {
        return mHistory
    }

    override fun getType(): Int {
        return 1
    }

    companion object {
        const val TAG = "Recognizer"
        const val ANDROID_PACKAGE_HEADER = "X-Android-Package"
        const val ANDROID_CERT_HEADER = "X-Android-Cert"
        const val TEST_PACKAGE_NAME = "com.cylerex.translate"
        const val TEST_SHA1 = "ebd663baf5c6e7e4139675407b8216914bca417a"
    }
}
