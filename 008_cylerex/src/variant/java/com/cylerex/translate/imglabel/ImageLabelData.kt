/*
 * Pairs a source bitmap with its source-language and target-language sense lists.
 */
package com.cylerex.translate.imglabel

import android.graphics.Bitmap
import com.cylerex.translate.repository.box.collins.SenseNew

data class ImageLabelData(

        val sourceBitmap: Bitmap,

        val source: List<SenseNew>,
        val target: List<SenseNew>
)
