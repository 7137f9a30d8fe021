/*
 * Configures a CameraView for still-picture capture from the back camera with a GL preview. The
 * preview uses a rounded-corner filter, a 3x3 grid with a hint string, tap to focus and pinch to
 * zoom. The camera is stored in the inherited mCamera only after all settings are applied, and
 * then bound to the lifecycle owner and given the event listener.
 */
package com.cylerex.translate.datasource

import android.content.Context
import android.graphics.ImageFormat

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.bramerel.translation.R
import com.cylerex.translate.base.view.dp2px
import com.cylerex.translate.camera.view.CameraView
import com.cylerex.translate.camera.view.controls.Audio
import com.cylerex.translate.camera.view.controls.Engine
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.camera.view.controls.Flash
import com.cylerex.translate.camera.view.controls.Grid
import com.cylerex.translate.camera.view.controls.Mode
import com.cylerex.translate.camera.view.controls.Preview
import com.cylerex.translate.camera.view.filter.RoundRectFilter
import com.cylerex.translate.camera.view.gesture.Gesture
import com.cylerex.translate.camera.view.gesture.GestureAction
import com.cylerex.translate.camera.view.markers.DefaultAutoFocusMarker

class CameraPickerSource : CameraCompatSource() {
    override fun initialize(context: Context, camera: CameraView, lifecycleOwner: LifecycleOwner) {
        camera.setEngine(Engine.CAMERA2)

        camera.setExperimental(true)

        // Ensures GL surface view is allocated.
        camera.setPreview(Preview.GL_SURFACE)

        // Disables the optional sounds.
        camera.setPlaySounds(false)

        // Flash off.
        camera.setFlash(Flash.OFF)

        // No audio.
        camera.setAudio(Audio.OFF)

        // Front / back camera.
        camera.setFacing(Facing.BACK)

        // Map gesture events.
        camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        // Mapping the long tap to NONE makes sure it triggers no action, so only tap and pinch do
        // anything.
        camera.mapGesture(Gesture.LONG_TAP, GestureAction.NONE)
        camera.mapGesture(Gesture.PINCH, GestureAction.ZOOM)

        camera.setMode(Mode.PICTURE)

        // Set autofocus marker.
        camera.setAutoFocusMarker(DefaultAutoFocusMarker())

        // With this off, the device orientation is not used when orienting output.
        camera.setUseDeviceOrientation(false)

        // Frame processing format: YUV_420_888.
        camera.setFrameProcessingFormat(ImageFormat.YUV_420_888)

        camera.setGrid(Grid.DRAW_3X3)

        // Each corner is 20 dp turned into whole pixels, so on a screen with density 3.0 every
        // corner is 60 px. The background is the platform black resolved through the given
        // context.
        val filter = RoundRectFilter().apply {
            setCornersPx(
                20f.dp2px().toInt(),
                20f.dp2px().toInt(),
                20f.dp2px().toInt(),
                20f.dp2px().toInt()
            )
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
        }
        camera.setFilter(filter)
        camera.setGridTips(context.getString(R.string.grid_tips))


        // This assignment comes after the filter and grid setup, so the inherited field only ever
        // refers to a fully configured camera.
        mCamera = camera
        mCamera.setLifecycleOwner(lifecycleOwner)
        mCamera.addCameraListener(CameraEventListener())
    }

}
