/*
 * Wraps a CameraView as an ICameraSource for taking still pictures. initialize configures the
 * view, binds it to a lifecycle and attaches an inner listener, and the other methods drive that
 * view. A picture requested by takePicture reaches the status callback through the listener's
 * onPictureTaken, along with frame metadata built from the view size and the last reported
 * orientation. The orientation field is written in onOrientationChanged and read in onPictureTaken
 * under the same lock. initialize must run before any other method, and setStatusCallback before
 * results are wanted, because callbacks are skipped while no status is set.
 */
package com.cylerex.translate.datasource

import android.content.Context
import android.graphics.ImageFormat
import androidx.lifecycle.LifecycleOwner
import com.bramerel.translation.R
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

class CameraCompatSource : ICameraSource {
    /**
     * Assigned only in initialize, so calling any other method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCamera: CameraView
    /**
     * Degrees from the most recent onOrientationChanged call; stays 0 until the first change
     * arrives.
     */
    private var mOrientation: Int = 0
    /**
     * Null until setStatusCallback; while null, picture results, failures and torch changes are
     * dropped by the safe calls.
     */
    private var mStatus: ICameraSource.Status? = null

    override fun initialize(context: Context, camera: CameraView, lifecycleOwner: LifecycleOwner) {
        camera.apply {
            setEngine(Engine.CAMERA2)
            experimental = true
            setPreview(Preview.GL_SURFACE)
            setPlaySounds(false)
            setGrid(Grid.DRAW_3X3)
            flash = Flash.OFF
            audio = Audio.OFF
            facing = Facing.BACK
            // Tap focuses, long tap is disabled and pinch zooms.
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mapGesture(Gesture.LONG_TAP, GestureAction.NONE)
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            mode = Mode.PICTURE
            autoFocusMarker = DefaultAutoFocusMarker()
            useDeviceOrientation = false
            frameProcessingFormat = ImageFormat.YUV_420_888
            gridTips = context.getString(R.string.grid_tips)
        }
        mCamera = camera
        mCamera.setLifecycleOwner(lifecycleOwner)
        mCamera.addCameraListener(CameraEventListener())
    }

    fun setViewTouchListener(listener: ViewTouchListener) {
        mCamera.setViewTouchListener(listener)
    }

    private inner class CameraEventListener : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            val data = result.data
            if (data != null) {
                // Locks on the class object, which every instance shares, so this read of
                // mOrientation cannot overlap its write in onOrientationChanged.
                synchronized(CameraCompatSource::class.java) {
                    var height = mCamera.height
                    var width = mCamera.width
                    // Reduced only to pick the swap case; for example 450 gives 90, so width and
                    // height are exchanged, while 180 keeps them.
                    val rotation = mOrientation % 360
                    // Sideways orientations swap the view's dimensions
                    when(rotation) {
                        90, 270 -> {
                            height = mCamera.width
                            width = mCamera.height
                        }
                    }
                    // The rotation stored is the unreduced mOrientation, not the reduced value
                    // used for the swap.
                    val metadata = FrameMetadata.Builder()
                        .setWidth(width)
                        .setHeight(height)
                        .setRotation(mOrientation)
                        .setCameraFacing(mCamera.facing)
                        .setPictureFormat(result.format)
                        .build()
                    mStatus?.onPicturetaked(data, metadata)
                }
            } else {
                // A result without bytes is reported as a failure, and no metadata is built.
                mStatus?.onPicturetakeFail(NoContentException())
            }
        }

        override fun onOrientationChanged(orientation: Int) {
            super.onOrientationChanged(orientation)
            synchronized(CameraCompatSource::class.java) {
                mOrientation = orientation
            }
        }
    }

    override fun setStatusCallback(status: ICameraSource.Status) {
        mStatus = status
    }

    override fun open() {
        // The isOpened guards make open and pause no-ops when the camera is already in the
        // requested state.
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
        // Unlike pause, this destroys the view's camera instead of closing it.
        mCamera.destroy()
    }

    /**
     * The picture arrives asynchronously in CameraEventListener.onPictureTaken, not as a return
     * value.
     */
    override fun takePicture() {
        mCamera.takePictureSnapshot()
    }

    override fun torch(on: Boolean) {
        mCamera.set(if (on) Flash.TORCH else Flash.OFF)
        // Notifies the status right after requesting the flash mode, without checking that the
        // camera applied it.
        mStatus?.onStatusChange(if (on) ICameraSource.TORCH_ON else ICameraSource.TORCH_OFF)
    }
}
