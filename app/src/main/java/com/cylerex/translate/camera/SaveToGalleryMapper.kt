package com.cylerex.translate.camera

import android.graphics.Bitmap
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.cylerex.translate.ocr.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow

/**
 * A simple [Function] to map a [Bitmap] to a [LiveData] that emits whether the
 * bitmap has been saved in the gallery.
 */
class SaveToGalleryMapper(private val fragment: CameraFragment) : Function<Bitmap, LiveData<Boolean>> {

    override fun apply(input: Bitmap): LiveData<Boolean> {
        // Nothing is saved until the returned LiveData is observed; the save then runs on the IO
        // dispatcher.
        return flow {
            // requireContext throws if the fragment is detached when the save runs.
            val isSaved = Utils.saveBitmap(fragment.requireContext(), input, "HD-${System.currentTimeMillis()}")
            emit(isSaved)

        }.asLiveData(Dispatchers.IO)
    }
}
