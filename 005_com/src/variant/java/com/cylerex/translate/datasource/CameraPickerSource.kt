/*
 * Variant of CameraCompatSource that applies the same camera configuration but draws a 3x3 grid
 * over the preview. It overrides initialize without calling super, so it must itself store the
 * view in mCamera, bind the lifecycle and attach one PictureCaptureListener. The inherited open,
 * pause, takePicture and torch methods then work unchanged.
 */
package com.cylerex.translate.datasource

import android.content.Context
import android.graphics.ImageFormat
import androidx.lifecycle.LifecycleOwner
import com.cylerex.translate.camera.view.CameraView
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

/**
 * CameraView 拍摄时显示网格
 * */
public class CameraPickerSource : CameraCompatSource() {
    override fun initialize(context: Context, camera: CameraView, lifecycleOwner: LifecycleOwner) {
        camera.apply {
            engine = Engine.CAMERA2
            isExperimental = true
            preview = Preview.GL_SURFACE
            playSounds = false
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

            //Picker only
            setGrid(Grid.DRAW_3X3)
        }
        mCamera = camera
        mCamera.setLifecycleOwner(lifecycleOwner)
        // Added here because super.initialize is not called; calling both would register two
        // listeners and report each picture twice.
        mCamera.addCameraListener(PictureCaptureListener())
    }
}
