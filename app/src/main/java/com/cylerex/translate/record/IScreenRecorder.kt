/*
 * Contract for a recorder that turns a media projection into a single Bitmap frame, with settable
 * size and teardown.
 */
package com.cylerex.translate.record

import android.graphics.Bitmap
import android.media.projection.MediaProjection

interface IScreenRecorder {

    suspend fun acquireLatestImage(projection: MediaProjection): Bitmap?

    fun setHeight(height: Int)

    fun setWidth(width: Int)

    fun stopRecord()

    fun destroy()

}
