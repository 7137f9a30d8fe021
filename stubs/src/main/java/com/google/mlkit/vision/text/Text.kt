// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text, not served): the recognized
// text as blocks of lines, each with its box and corner points. Only the members the code calls.
package com.google.mlkit.vision.text

import android.graphics.Point
import android.graphics.Rect

class Text(val text: String, val textBlocks: List<TextBlock>) {
    class TextBlock(val text: String, val boundingBox: Rect?, val cornerPoints: Array<Point>?, val lines: List<Line>)
    class Line(val text: String, val boundingBox: Rect?, val cornerPoints: Array<Point>?)
}
