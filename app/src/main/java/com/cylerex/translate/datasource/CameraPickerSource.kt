/*
 * A variant of CameraCompatSource that configures the view the same way, then adds a 3x3 grid with
 * tip text and a RoundRectFilter with 20dp corners on black. It replaces initialize without
 * calling super. The shared camera settings are therefore repeated here and must be kept in step
 * with the parent. Every other method is inherited unchanged, so this variant opens, pauses and
 * reports pictures the same way.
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

class CameraPickerSource: CameraCompatSource() {

    override fun initialize(context: Context, camera: CameraView, lifecycleOwner: LifecycleOwner) {
        camera.setEngine(Engine.CAMERA2)
        camera.setExperimental(true)
        camera.setPreview(Preview.GL_SURFACE)
        camera.setPlaySounds(false)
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
        // Draws a 3x3 grid, where the parent leaves the grid off.
        camera.setGrid(Grid.DRAW_3X3)
        val filter = RoundRectFilter()
        // Each radius is dp2px(20f) truncated by toInt. For example, 52.5 becomes 52 px for every
        // corner.
        filter.setCornersPx(dp2px(20f).toInt(),dp2px(20f).toInt(),dp2px(20f).toInt(),dp2px(20f).toInt())
        // The color is resolved through the context.
        filter.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
        camera.setFilter(filter)
        camera.setGridTips(context.getString(R.string.grid_tips))
        // As in the parent, the view is stored after configuration. The listener is added so that
        // pictures and orientation still reach the inherited status handling.
        mCamera = camera
        mCamera.setLifecycleOwner(lifecycleOwner)
        mCamera.addCameraListener(CameraEventListener())
    }
}
