/*
 * Merges two bitmaps off the main thread and exposes the single result as LiveData.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow

class CombineViewModel : ViewModel() {
    /**
     * 合并两张图片
     * */
    fun combine(source1: Bitmap, source2: Bitmap): LiveData<Bitmap> = flow {
        // Runs on Dispatchers.IO once observed; each call merges again.
        emit(Utils.mergeBitmap(source1, source2))
    }.asLiveData(context = Dispatchers.IO)
}
