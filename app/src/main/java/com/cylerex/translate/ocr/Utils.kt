package com.cylerex.translate.ocr

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.provider.MediaStore

/** Bitmap helpers of the photo translator. */
object Utils {
    /** [bitmap] turned by [degree] clockwise; the same bitmap when there is nothing to turn. */
    fun rotateBitmap(degree: Int, bitmap: Bitmap): Bitmap {
        if (degree % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** A new bitmap of [bottom]'s size with [top] drawn over it, scaled to fit. */
    fun mergeBitmap(bottom: Bitmap, top: Bitmap): Bitmap {
        val result = bottom.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        val matrix = Matrix().apply { setScale(bottom.width.toFloat() / top.width, bottom.height.toFloat() / top.height) }
        canvas.drawBitmap(top, matrix, null)
        return result
    }

    /** Saves [bmp] as a JPEG named [fileName] in the gallery; false when it could not be written. */
    fun saveBitmap(ctx: Context, bmp: Bitmap, fileName: String): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val resolver = ctx.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return resolver.openOutputStream(uri)?.use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: false
    }
}
