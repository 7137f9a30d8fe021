/*
 * Holds a GL framebuffer name, generating one when none is passed in, and attaches textures to it
 * through use on this object. Nothing frees the name automatically, so the owner must call
 * release.
 */
package com.cylerex.translate.camera.surface.opengl.texture

import android.opengl.GLES20
import com.cylerex.translate.camera.surface.opengl.core.Egloo
import com.cylerex.translate.camera.surface.opengl.core.GlBindable
import com.cylerex.translate.camera.surface.opengl.core.use

/**
 * Wraps a framebuffer. There is no cleanup done here: call [release].
 */
internal class GlFramebuffer(id: Int? = null) : GlBindable {

    /**
     * A new name is generated only when no id is given. This needs a current GL context on the
     * calling thread.
     */
    val id = id ?: run {
        val array = IntArray(1)
        GLES20.glGenFramebuffers(1, array, 0)
        Egloo.checkGlError("glGenFramebuffers")
        array[0]
    }

    @JvmOverloads
    fun attach(texture: GlTexture, attachment: Int = GLES20.GL_COLOR_ATTACHMENT0) {
        use {
            // Only mipmap level 0 of the texture is attached, at the given attachment point.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, attachment, texture.target, texture.id, 0)
        }
    }

    override fun bind() = GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id)
    /**
     * Rebinds 0, the default framebuffer, not whatever framebuffer was bound before.
     */
    override fun unbind() = GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

    fun release() = GLES20.glDeleteFramebuffers(1, intArrayOf(id), 0)

}
