/*
 * Pairs an optional bitmap with an int array named colors.
 */
package com.cylerex.translate.ocr.datasource

import android.graphics.Bitmap

data class RenderSource(var bitmap: Bitmap? = null,
                        var colors: IntArray)
