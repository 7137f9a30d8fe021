package com.cylerex.translate.camera.view.filter

import com.cylerex.translate.camera.surface.opengl.draw.GlDrawable

/**
 * CameraView 2.7.2's BaseFilter under the name the code uses, with the project's hook: the shape a
 * filter draws the frame into comes from createDrawable (a plain rect unless a filter overrides it).
 */
abstract class BaseFilter : com.otaliastudios.cameraview.filter.BaseFilter() {
    open fun createDrawable(): GlDrawable = com.otaliastudios.opengl.draw.GlRect()

    override fun onCreate(programHandle: Int) {
        super.onCreate(programHandle)
        com.otaliastudios.cameraview.filter.BaseFilter::class.java.getDeclaredField("programDrawable")
            .apply { isAccessible = true }.set(this, createDrawable())
    }

    public override fun createDefaultFragmentShader(): String = super.createDefaultFragmentShader()
}
