package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

/** Prepares a photo for drawing translations on it: the background to draw on, text colours, drawer. */
interface IAnalyzer {
    fun initialize(bitmap: Bitmap)
    fun release()
    fun postAnalyzeArea(rects: Array<Rect>): Bitmap?
    fun getTextDrawer(): TextDrawer

    /** The colour of the text in each rect; black unless the analyzer can tell. */
    fun analyzeTextColor(rects: Array<Rect>): IntArray = IntArray(rects.size) { Color.BLACK }
}
