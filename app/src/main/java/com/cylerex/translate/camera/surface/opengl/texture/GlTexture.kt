/*
 * Wraps a GL texture name tied to one texture unit and one target, either adopting a given id or
 * generating a new one. Only a generated texture is set up in init. Storage is allocated only when
 * all five size and format values are present. Linear filtering and clamp-to-edge wrapping are
 * applied in every case. bind selects the unit before binding the target, and unbind clears the
 * target and returns to unit 0. release frees the name and must be called by the owner.
 */
package com.cylerex.translate.camera.surface.opengl.texture

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.cylerex.translate.camera.surface.opengl.core.Egloo
import com.cylerex.translate.camera.surface.opengl.core.GlBindable
import com.cylerex.translate.camera.surface.opengl.core.use

internal class GlTexture private constructor(
    val unit: Int,
    val target: Int,
    id: Int?,
    width: Int?,
    height: Int?,
    format: Int?,
    internalFormat: Int?,
    type: Int?
) : GlBindable {

    /**
     * Generation runs only when id is null, and needs a current GL context.
     */
    val id = id ?: run {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        Egloo.checkGlError("glGenTextures")
        textures[0]
    }

    init {
        // A freshly generated texture gets its storage and parameters here
        if (id == null) {
            use {
                // Only the width/height constructor supplies all five values. The null data
                // argument allocates storage without uploading any pixels.
                if (width != null && height != null && format != null && internalFormat != null && type != null) {
                    GLES20.glTexImage2D(target, 0, internalFormat, width, height, 0, format, type, null)
                }
                // GL_LINEAR needs no mipmaps, and only level 0 is ever allocated here.
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                Egloo.checkGlError("glTexParameter")
            }
        }
    }

    /**
     * Defaults to unit GL_TEXTURE0 and the external OES target. When an existing id is passed,
     * init skips all setup, so that texture keeps its current parameters.
     */
    @JvmOverloads
    internal constructor(
        unit: Int = GLES20.GL_TEXTURE0,
        target: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        id: Int? = null
    ): this(unit, target, id, null, null, null, null, null)

    /**
     * For example, (GL_TEXTURE0, GL_TEXTURE_2D, 640, 480) allocates 640x480 GL_RGBA storage of
     * GL_UNSIGNED_BYTE, with internalFormat defaulting to format.
     */
    @JvmOverloads
    internal constructor(
        unit: Int,
        target: Int,
        width: Int,
        height: Int,
        format: Int = GLES20.GL_RGBA,
        internalFormat: Int = format,
        type: Int = GLES20.GL_UNSIGNED_BYTE
    ): this(
        unit,
        target,
        id = null,
        width = width,
        height = height,
        format = format,
        internalFormat = internalFormat,
        type = type
    )

    override fun bind() {
        GLES20.glActiveTexture(unit)
        GLES20.glBindTexture(target, id)
        Egloo.checkGlError("bind")
    }

    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        // Resets the active unit to GL_TEXTURE0 whatever unit this texture uses.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        Egloo.checkGlError("unbind")
    }

    fun release() = GLES20.glDeleteTextures(1, intArrayOf(id), 0)

}
