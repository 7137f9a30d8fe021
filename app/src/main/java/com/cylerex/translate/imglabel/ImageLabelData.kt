/*
 * Pairs an optional, replaceable bitmap with its source and target sense lists.
 */
package com.cylerex.translate.imglabel

import android.graphics.Bitmap
import com.cylerex.translate.repository.box.collins.SenseNew

data class ImageLabelData(
    var sourceBitmap: Bitmap? = null,
    val source: List<SenseNew>,
    val target: List<SenseNew>
)
