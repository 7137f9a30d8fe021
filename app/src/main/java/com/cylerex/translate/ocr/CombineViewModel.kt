/*
 * Merges two bitmaps on Dispatchers.IO through Utils.mergeBitmap and returns the single merged
 * bitmap as LiveData. Each call builds a new LiveData, so the merge runs again for every call.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow

class CombineViewModel : ViewModel() {

    fun combine(
        source1: Bitmap,
        source2: Bitmap
    ): LiveData<Bitmap> {
        return flow { emit(Utils.mergeBitmap(source1, source2)) }.asLiveData(Dispatchers.IO)
    }

}
