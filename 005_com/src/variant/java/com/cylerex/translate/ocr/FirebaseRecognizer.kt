/*
 * Recognizes text in a bitmap with the ML text analyzer and turns each detected block into a Block
 * whose bounds are clamped to the bitmap. It keeps the last OcrResult for getHistory. setup must
 * be called before doOcr or getFrameMetadata, since both read the lateinit TransParams.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.text.MLTextAnalyzer
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult

class FirebaseRecognizer(val context: Context) : Recognizer {
    private lateinit var mTransParams: TransParams
    private var mHistory: OcrResult? = null

    override fun setup(transparams: TransParams) {
        mTransParams = transparams
    }

    override fun getType(): Int {
        return 0
    }

    override suspend fun doOcr(sourceBitmap: Bitmap): OcrResult {
        val frame = MLFrame.fromBitmap(sourceBitmap)

        val factory = MLTextAnalyzer.Factory(context)
        val analyzer = factory.setLanguage(mTransParams.recognizeLanguage)
            .setLocalOCRMode(1)
            .create()
        
        // Stops the analyzer before rethrowing so that a failed analysis does not leave it
        // running.
        val blocks = try {
            analyzer.analyseFrame(frame)
        } catch (e: Throwable) {
            analyzer.stop()
            throw e
        }

        val myBlocks = ArrayList<Block>()

        //clamp rect into bitmap, keep rect width/height > 0;
        for (i in 0 until blocks.size()) {
            val value = blocks.valueAt(i)
            val rect = value.border
            val left = rect.left
            val top = rect.top
            val right = rect.right
            val bottom = rect.bottom
            // Example: on a 100x80 bitmap, a border of (-5, 10, 120, 90) becomes (1, 10, 99, 79),
            // with width 98 and height 69.
            if(right >= sourceBitmap.width){
                rect.right =sourceBitmap.width -1
            }
            if(bottom >= sourceBitmap.height) {
                rect.bottom =sourceBitmap.height -1
            }
            if(left <= 0) {
                rect.left=1
            }
            if(top <= 0) {
                rect.top=1
            }
            // Blocks left with no area are dropped; for example, a border starting at x 150 on
            // that bitmap ends with right 99 and a negative width.
            if (rect.width() > 0 && rect.height() > 0) {
                // Line breaks in the text become spaces, and the Rect is copied so the Block does
                // not share the border object.
                val block =Block(value.stringValue.replace("\\n".toRegex()," "),Rect(rect))
                myBlocks.add(block)
            }
        }
        analyzer.stop()
        mHistory = OcrResult(myBlocks)
        return mHistory!!
    }

    override fun getFrameMetadata(): FrameMetadata? {
        return mTransParams.metaData
    }

    override fun getHistory(): OcrResult? {
        return mHistory
    }
}
