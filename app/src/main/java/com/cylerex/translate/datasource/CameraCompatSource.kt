/*
 * Adapts a CameraView to ICameraSource. initialize configures the view for back-camera still
 * pictures and stores it. The other methods forward open, close, destroy, snapshot and torch
 * requests to that view. initialize must run before any other call, because the view field is
 * lateinit. Results return through an inner CameraListener, which passes picture bytes and the
 * last reported orientation to the status callback. That callback may be unset, in which case
 * events are dropped.
 */
package com.cylerex.translate.datasource

import android.content.Context
import android.graphics.ImageFormat
import androidx.lifecycle.LifecycleOwner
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

/**
 * Open so a subclass can replace initialize with its own view setup.
 */
open class CameraCompatSource : ICameraSource {
    /**
     * Protected so a subclass's initialize can assign it.
     */
    protected lateinit var  mCamera: CameraView
    private var mStatus: ICameraSource.Status? = null
    /**
     * Last value from onOrientationChanged, 0 until the first report, and sent along with every
     * picture.
     */
    private var mOrientation: Int = 0

    override fun initialize(context: Context, camera: CameraView, lifecycleOwner: LifecycleOwner) {
        camera.setEngine(Engine.CAMERA2)
        camera.setExperimental(true)
        camera.setPreview(Preview.GL_SURFACE)
        camera.setPlaySounds(false)
        camera.setGrid(Grid.OFF)
        camera.setFlash(Flash.OFF)
        camera.setAudio(Audio.OFF)
        camera.setFacing(Facing.BACK)
        camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        camera.mapGesture(Gesture.LONG_TAP, GestureAction.NONE)
        camera.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        camera.setMode(Mode.PICTURE)
        camera.setAutoFocusMarker(DefaultAutoFocusMarker())
        camera.setUseDeviceOrientation(false)
        camera.setFrameProcessingFormat(ImageFormat.YUV_420_888)

        mCamera = camera
        mCamera.setLifecycleOwner(lifecycleOwner)
        // The listener is what links picture results and orientation updates to mStatus and
        // mOrientation.
        mCamera.addCameraListener(CameraEventListener())
    }

    fun setViewTouchListener(listener: ViewTouchListener) {
        mCamera.setViewTouchListener(listener)
    }

    override fun setStatusCallback(status: ICameraSource.Status) {
        mStatus = status
    }

    override fun open() {
        // Guarded by isOpened, so calling open again on an open camera does nothing.
        if (!mCamera.isOpened) {
            mCamera.open()
        }
    }

    /**
     * Closes without destroying, so a later open can start the camera again.
     */
    override fun pause() {
        if (mCamera.isOpened) {
            mCamera.close()
        }
    }

    override fun release() {
        // Unlike pause, this calls destroy on the view.
        mCamera.destroy()
    }

    override fun takePicture() {
        mCamera.takePictureSnapshot()
    }

    override fun torch(checked: Boolean) {
        mCamera.set(if(checked){
            Flash.TORCH
        } else {
            Flash.OFF
        })
        // Reports TORCH_ON when the torch is turned on and TORCH_OFF when it is turned off.
        mStatus?.onStatusChange(if(checked) ICameraSource.TORCH_ON else ICameraSource.TORCH_OFF)
    }

    inner class CameraEventListener: CameraListener() {

        override fun onPictureTaken(result: PictureResult) {
            // A picture with null data is reported as a NoContentException through
            // onPicturetakeFail.
            if (result.data != null) {
                mStatus?.onPicturetaked(result.data, mOrientation)
            } else {
                mStatus?.onPicturetakeFail(NoContentException())
            }
        }

        override fun onOrientationChanged(orientation: Int) {
            // Calls the parent first, then keeps the value so the next picture is reported with
            // it.
            super.onOrientationChanged(orientation)
            mOrientation = orientation
        }
    }
}
