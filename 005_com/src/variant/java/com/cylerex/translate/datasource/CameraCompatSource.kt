/*
 * Wraps a CameraView as an ICameraSource for still capture. initialize configures the view, stores
 * it and attaches a PictureCaptureListener; after that, open, pause, release, takePicture and
 * torch all act on that stored view. Captured pictures come back through the listener, which
 * builds FrameMetadata from the last reported orientation and passes the bytes to the Status
 * callback. Every other method reads mCamera, so initialize must run first or the lateinit access
 * throws. The Status callback is optional, and events are dropped until setStatusCallback is
 * called.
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

/**
 * CameraView 相机管理基类
 * 处理基础的拍照功能
 * */
public open class CameraCompatSource : ICameraSource {
    /**
     * Protected so subclasses that override initialize can assign it themselves.
     */
    protected lateinit var mCamera: CameraView
    private var mStatus: ICameraSource.Status? = null
    /**
     * Last orientation in degrees reported by the listener; it starts at 0, so a picture taken
     * before any report is treated as unrotated.
     */
    private var mOrientation = 0


    override fun initialize(context: Context, camera: CameraView, lifecycleOwner: LifecycleOwner) {
        camera.apply {
            engine = Engine.CAMERA2
            isExperimental = true
            preview = Preview.GL_SURFACE
            playSounds = false
            setGrid(Grid.OFF)
            flash = Flash.OFF
            audio = Audio.OFF
            facing = Facing.BACK
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mapGesture(Gesture.LONG_TAP, GestureAction.NONE)
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            mode = Mode.PICTURE
            setAutoFocusMarker(DefaultAutoFocusMarker())
            useDeviceOrientation = false
            frameProcessingFormat = ImageFormat.YUV_420_888
        }
        mCamera = camera
        mCamera.setLifecycleOwner(lifecycleOwner)
        mCamera.addCameraListener(PictureCaptureListener())
    }

    /**
     * 设置事件触摸监听
     * */
    fun setViewTouchListener(listener: ViewTouchListener) {
        mCamera.setViewTouchListener(listener)
    }

    override fun setStatusCallback(status: ICameraSource.Status) {
        mStatus = status
    }

    override fun open() {
        // Guarded so that calling open while already open, or pause while closed, does nothing.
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
        // The result is not returned here; it arrives later in
        // PictureCaptureListener.onPictureTaken, as either a success or a failure status.
        mCamera.takePictureSnapshot()
    }

    override fun torch(enabled: Boolean) {
        val mode = if (enabled) Flash.TORCH else Flash.OFF
        mCamera.set(mode)

        // Status code is TORCH_ON when the torch turns on and TORCH_OFF when it turns off.
        mStatus?.onStatusChange(if (enabled) ICameraSource.TORCH_ON else ICameraSource.TORCH_OFF)
    }

    /**
     * Inner so it can read mCamera, mStatus and mOrientation of the enclosing source.
     */
    inner class PictureCaptureListener : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            // The Runnable is run directly below, so the work happens synchronously on whichever
            // thread delivers the callback.
            val callback = Runnable {
                if (result.data != null) {
                    // Dimensions come from the CameraView itself, not from the picture data.
                    var height = mCamera.height
                    var width = mCamera.width
                    // Swaps width and height for quarter turns, so a 1080x1920 view at orientation
                    // 90 is reported as width 1920, height 1080. Values such as -90 or 45 fall to
                    // else and keep the unswapped size.
                    when (mOrientation % 360) {
                        0, 180 -> {}
                        90, 270 -> {
                            height = mCamera.width
                            width = mCamera.height
                        }
                        else -> {}
                    }
                    val metadata = FrameMetadata.Builder()
                        .setWidth(width)
                        .setHeight(height)
                        .setRotation(mOrientation)
                        .setCameraFacing(mCamera.facing)
                        .setPictureFormat(result.format)
                        .build()
                    mStatus?.onPicturetaked(result.data, metadata)
                } else {
                    // A result with no data is reported as a failure instead of a picture.
                    mStatus?.onPicturetakeFail(NoContentException())
                }

            }
            callback.run()
        }

        override fun onOrientationChanged(orientation: Int) {
            super.onOrientationChanged(orientation)
            // Stored for the next onPictureTaken; the superclass call still runs first.
            mOrientation = orientation
        }
    }

}
