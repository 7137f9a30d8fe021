/*
 * Wraps a CameraView as an ICameraSource that takes still snapshots and hands them to a status
 * callback. initialize must run first: it sets up the view for picture mode with the back camera,
 * tap-to-focus and pinch zoom, then registers the inner listener. That listener keeps the latest
 * orientation it was given. When a picture arrives, it builds FrameMetadata from the view size
 * (swapped at 90 or 270 degrees) and that orientation. It then forwards the bytes, or a
 * NoContentException, to the callback set through setStatusCallback.
 */
package com.cylerex.translate.datasource

import android.content.Context
import android.graphics.ImageFormat
import androidx.lifecycle.LifecycleOwner
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.camera.view.CameraListener
import com.cylerex.translate.camera.view.CameraView
import com.cylerex.translate.camera.view.PictureResult
import com.cylerex.translate.camera.view.controls.Audio
import com.cylerex.translate.camera.view.controls.Engine
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.camera.view.controls.Flash
import com.cylerex.translate.camera.view.controls.Grid
import com.cylerex.translate.camera.view.controls.Mode
import com.cylerex.translate.camera.view.controls.Preview
import com.cylerex.translate.camera.view.gesture.Gesture
import com.cylerex.translate.camera.view.gesture.GestureAction
import com.cylerex.translate.camera.view.markers.DefaultAutoFocusMarker
import com.cylerex.translate.camera.view.preview.ViewTouchListener
import com.cylerex.translate.ocr.exception.NoContentException

class CameraCompatSource: ICameraSource {

    private lateinit var mCamera: CameraView
    /**
     * Stays null until setStatusCallback is called; until then, every picture result and torch
     * change is dropped without notice.
     */
    private var mStatus: ICameraSource.Status? = null
    /**
     * Latest degrees passed to onOrientationChanged; a picture taken before any orientation event
     * is treated as rotation 0.
     */
    private var mOrientation = 0


    override fun initialize(
        context: Context,
        camera: CameraView,
        lifecycleOwner: LifecycleOwner
    ) {
        camera.apply {
            engine = Engine.CAMERA2
            isExperimental = true
            preview = Preview.GL_SURFACE
            playSounds = false
            grid = Grid.OFF
            flash = Flash.OFF
            audio = Audio.OFF
            facing = Facing.BACK
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mapGesture(Gesture.LONG_TAP, GestureAction.NONE)
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            mode = Mode.PICTURE
            setAutoFocusMarker(DefaultAutoFocusMarker())
            isUseDeviceOrientation = false
            frameProcessingFormat = ImageFormat.YUV_420_888
        }
        // The view is stored only after configuration; any other method called before initialize
        // throws UninitializedPropertyAccessException.
        mCamera = camera
        mCamera.setLifecycleOwner(lifecycleOwner)
        mCamera.addCameraListener(CameraEventListener())
    }

    fun setViewTouchListener(listener: ViewTouchListener) {
        mCamera.setViewTouchListener(listener)
    }

    override fun setStatusCallback(status: ICameraSource.Status) {
        this.mStatus = status
    }

    override fun open() {
        // open and pause each check isOpened, so a repeated call is a no-op.
        if (!mCamera.isOpened) {
            mCamera.open()
        }
    }

    override fun pause() {
        if (mCamera.isOpened) {
            mCamera.close()
        }
    }

    override fun release() {
        mCamera.destroy()
    }

    override fun takePicture() {
        // Nothing is returned here; the picture reaches callers only through onPictureTaken in
        // CameraEventListener.
        mCamera.takePictureSnapshot()
    }

    override fun torch(isOn: Boolean) {
        mCamera.set(if (isOn) Flash.TORCH else Flash.OFF)
        // Reports TORCH_ON when the torch is switched on and TORCH_OFF when it is off.
        mStatus?.onStatusChange(if (isOn) ICameraSource.TORCH_ON else ICameraSource.TORCH_OFF)
    }

    private inner class CameraEventListener : CameraListener() {

        override fun onPictureTaken(result: PictureResult) {
            if (result.data != null) {
                var height = mCamera.height
                var width = mCamera.width

                // Sideways orientations swap the view's dimensions
                when (mOrientation % 360) {
                    90, 270 -> {
                        height = mCamera.width

                        width = mCamera.height
                    }
                    else -> {

                    }
                }


                // Rotation is the raw stored orientation, not the reduced value used for the size
                // check above; the picture format comes from the result itself.
                val metadataBuilder: FrameMetadata.Builder = FrameMetadata.Builder()
                    .setWidth(width)
                    .setHeight(height)
                    .setRotation(mOrientation)
                    .setCameraFacing(
                        mCamera.facing
                    )
                    .setPictureFormat(
                        result.format
                    )

                mStatus?.onPicturetaked(result.data!!, metadataBuilder.build())
            } else {
                // A result without data is reported as a failure rather than passing empty bytes
                // on.
                mStatus?.onPicturetakeFail(NoContentException())
            }
        }

        override fun onOrientationChanged(orientation: Int) {
            super.onOrientationChanged(orientation)
            // The base handler runs first, then the value is kept for the next onPictureTaken.
            mOrientation = orientation
        }
    }
}
