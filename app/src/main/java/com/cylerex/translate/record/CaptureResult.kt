/*
 * Holds one screen capture's outcome: a status code from the three constants, the bitmap, the text
 * rectangles and their OCR, and moves all but the OCR through a Parcel. The parcel layout is
 * status, bitmap, then a rect-list flag (1 present, 0 absent), followed when present by the count
 * and each Rect in order. writeToParcel and CREATOR both keep to this order.
 */
package com.cylerex.translate.record

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.cylerex.translate.ocr.result.OcrResult
import java.util.ArrayList

//------start capture screen request pass

const val START_CAPTURE_PERMISSION_REQUEST = 0

//------capture screen successfully
const val CAPTURE_BITMAP_SUCCESS = 1

//------capture screen fail
const val PROCESSOR_BITMAP_FAIL = 2


data class CaptureResult(
        var status: Int = START_CAPTURE_PERMISSION_REQUEST, // 0 start capture screen request pass  1 capture screen successfully   2 capture screen fail
        var bitmap: Bitmap? = null,
        var rects: List<Rect>? = null,
        // the OCR of the frame whose text rects these are; the service is in the app's process, so
        // it is handed on as is and not parcelled
        var ocrResult: OcrResult? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeParcelable(bitmap, flags)
        // For example, two rects write 1, 2, then both rects; a null list writes only 0.
        rects?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, flags)
            }
            return@run size
        } ?: let {
            return@let parcel.writeInt(0)
        }

    }



    /**
     * Reads fields in writeToParcel's order into this instance. Existing rect objects are refilled
     * in place one by one; with no list set, only the flag is consumed and rects stays null.
     */
    fun readFromParcel(source: Parcel) {
        status = source.readInt()
        bitmap = source.readParcelable(Bitmap::class.java.classLoader)
        rects?.run {
            source.readInt()
            source.readInt()
            forEach {
                it.readFromParcel(source)
            }
            return@run this
        } ?: let {
            source.readInt()
            return@let null
        }
    }


    override fun describeContents(): Int {
        return 0
    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptureResult> = object : Parcelable.Creator<CaptureResult> {
            override fun createFromParcel(source: Parcel): CaptureResult {
                val uStatus = source.readInt()
                val uBitmap = source.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
                val uRect :ArrayList<Rect>?
                source.readInt().also {
                    // A zero flag yields null rects, while a written empty list (flag 1, count 0)
                    // comes back as an empty list.
                    uRect = if (it !=0){
                        source.readInt().let {size ->
                            val arrayList = ArrayList<Rect>(size)
                            for (i in 0 until size) {
                                val rect = Rect.CREATOR.createFromParcel(source)
                                arrayList.add(rect)
                            }
                            return@let arrayList
                        }
                    }else{
                        null
                    }
                }

                // ocrResult is not in the parcel, so a recreated instance always has it null.
                return CaptureResult(uStatus,uBitmap, uRect)

            }

            override fun newArray(size: Int): Array<CaptureResult?> {
                return arrayOfNulls(size)

            }
        }
    }


}
