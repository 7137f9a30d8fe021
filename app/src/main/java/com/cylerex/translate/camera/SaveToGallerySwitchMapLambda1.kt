package com.cylerex.translate.camera

import android.graphics.Bitmap
import com.cylerex.translate.ocr.Utils
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow body that saves the bitmap through Utils.saveBitmap and emits the Boolean outcome once to
 * the collector.
 */
internal class SaveToGallerySwitchMapLambda1(
    private val bitmap: Bitmap,
    private val fragment: CameraFragment
) : suspend (FlowCollector<Boolean>) -> Unit {
    override suspend fun invoke(it: FlowCollector<Boolean>) {
        // The file name is stamped with the current epoch milliseconds, e.g.
        // "HD-1700000000000.jpeg". requireContext throws if the fragment is not attached.
        it.emit(
            Utils.saveBitmap(
                fragment.requireContext(),
                bitmap,
                "HD-${System.currentTimeMillis()}.jpeg"
            )
        )
    }
}
