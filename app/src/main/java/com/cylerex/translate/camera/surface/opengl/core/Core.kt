package com.cylerex.translate.camera.surface.opengl.core

import com.otaliastudios.opengl.core.use as eglooUse

/** Egloo 0.6.1's core under the names the code uses. */
typealias Egloo = com.otaliastudios.opengl.core.Egloo
typealias GlBindable = com.otaliastudios.opengl.core.GlBindable

fun GlBindable.use(block: () -> Unit) = eglooUse(block)
