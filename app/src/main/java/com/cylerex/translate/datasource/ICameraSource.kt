/*
 * Declares what a camera implementation must provide: setup with a context, a CameraView and a
 * lifecycle owner, plus open, pause, release, capture and torch control. Results, failures and
 * torch changes go back through the registered Status.
 */
package com.cylerex.translate.datasource

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.cylerex.translate.camera.view.CameraView

interface ICameraSource {
    fun setStatusCallback(status: Status)
    fun open()
    fun pause()
    fun release()
    fun takePicture()

    fun torch(on: Boolean)

    fun initialize(context: Context, camera: CameraView, lifecycleOwner: LifecycleOwner)

    /**
     * Receives picture results and torch changes from a camera source.
     */
    interface Status {
        fun onPicturetakeFail(exception: Exception)

        fun cameraInitializeFail(exception: Exception)

        fun onPicturetaked(data: ByteArray, rotation: Int)

        fun onStatusChange(state: Int)

    }

    /**
     * Values passed to Status.onStatusChange after torch(on).
     */
    companion object {
        /**
         * onStatusChange takes a plain Int, so receivers compare its argument against these two
         * values.
         */
        const val TORCH_ON = 0
        const val TORCH_OFF = 1
    }
}
