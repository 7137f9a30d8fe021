/*
 * Wraps a native image-processing library for OCR support. Companion functions pass bitmaps
 * through JNI to compress them, compute barcode crop rectangles, detect inverted text and find
 * text areas quickly. findTextAreaFast then pads, clamps and merges the native rectangles in
 * Kotlin. An instance holds a native handle built from a source bitmap through createAnalyzer,
 * which also records the source size. generateBgBitmap renders each stub's region natively in
 * parallel and paints the results onto a canvas of that size, until recycle frees the handle.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import androidx.annotation.Keep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

@Keep
class PhotoAnalyzer private constructor(private val mNativePtr: Long) {
    companion object {
        /**
         * Both libraries load on first use of the companion, before any external function here can
         * be called.
         */
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }

        /**
         * xOffset 矩形区域扩展，仅用于拟合识别过程
         *
         */
        const val X_OFFSET = 8

        /**
         * yOffset 矩形区域扩展，仅用于拟合识别过程
         *
         */
        const val Y_OFFSET = 4

        @JvmStatic
        private external fun getBase64Native(bitmap: Bitmap): String?

        fun getBase64String(bitmap: Bitmap): String? {
            return getBase64Native(bitmap);
        }

        /**
         * 等比例压缩大分辨率到小分辨率，不影响分析结果
         *
         */
        @JvmStatic
        private external fun nativeCompressBitmap(bitmap: Bitmap): Bitmap

        @JvmStatic
        private external fun nativeGetBoundingRect(
            width: Int,
            height: Int,
            points: Array<Point>
        ): Rect

        @JvmStatic
        private external fun nativeFindRevertTextColor(bitmap: Bitmap, blockCorners: Array<Point>): Boolean

        /**
         * 为提高速度使用水平垂直投影分析文本区域
         *
         * 仅用于要求快速但准确度要求不大的场景
         *
         */
        @JvmStatic
        private external fun nativeFindTextAreaFast(bitmap: Bitmap): Array<Rect>

        @JvmStatic
        private external fun nativeCreate(bitmap: Bitmap): PhotoAnalyzer

        @JvmStatic
        private external fun nativeRecycle(ptr: Long)

        @JvmStatic
        internal external fun nativeGenBitmap(
            ptr: Long,
            roi: Rect,
            blockCorner: Array<Point>,
            linePoints: Array<Array<Point>>

        ): Bitmap?

        @JvmStatic
        private external fun testnativeGenBitmap(ptr: Long, area: Rect, points: Array<Array<Point>> ): Bitmap


        fun compressBitmap(bitmap: Bitmap): Bitmap {
            return nativeCompressBitmap(bitmap)
        }

        /**
         * 条码识别裁剪
         */
        fun getBoundingRect(width: Int, height: Int, points: Array<Point>): Rect {
            return nativeGetBoundingRect(width, height, points);
        }

        /**
         * 检测文字颜色是反色
         * @param  bitmap  裁剪后的图片
         */
        fun findRevertTextColor(bitmap: Bitmap, blockCorners: Array<Point>): Boolean {
            return nativeFindRevertTextColor(bitmap, blockCorners)
        }

        /**
         * 为提高速度使用水平垂直投影分析文本区域
         *
         * 仅用于要求快速但准确度要求不大的场景，如优先使用view替换文本这种
         *
         */
        fun findTextAreaFast(bitmap: Bitmap): Array<Rect> {
            val rects = nativeFindTextAreaFast(bitmap)
            // A negative inset grows each rect outward; with X_OFFSET 8 and Y_OFFSET 4,
            // (10,10,50,30) becomes (2,6,58,34).
            rects.forEach { it.inset(-PhotoAnalyzer.X_OFFSET, -PhotoAnalyzer.Y_OFFSET) }
            // Padding can push edges past the bitmap, so they are clamped back; rects left with no
            // width or height are dropped next.
            rects.forEach {
                //边界判断
                if (it.top < 0) {
                    it.top = 0
                }
                if (it.left < 0) {
                    it.left = 0
                }

                if (it.right > bitmap.width) {
                    it.right = bitmap.width
                }

                if (it.bottom > bitmap.height) {
                    it.bottom = bitmap.height
                }
            }
            var rectList = rects.filter { it.width() > 0 && it.height() > 0 }.toMutableList()
            // 每轮合并第一对重叠的矩形，直到没有重叠
            while (true) {
                var index = -1
                // i walks each rect and j every later one, so each pair is tested once. The first
                // overlapping pair has the later rect unioned into the earlier one in place, and
                // the scan restarts, since a grown rect may now overlap rects already passed.
                // Example: (0,0,10,10), (5,5,20,20), (30,0,40,10) merge into (0,0,20,20) plus the
                // third, and the next pass finds nothing.
                outer@ for (i in rectList.indices) {
                    for (j in 0 until (rectList.size - 1 - i)) {
                        val currentRect = rectList[i]
                        val nextRect = rectList[i + 1 + j]
                        val overlapState = isRectangleOverlap(currentRect, nextRect)
                        if (overlapState) {
                            currentRect.union(nextRect)
                            index = i + 1 + j
                            break@outer
                        }
                    }
                }
                if (index != -1) {
                    rectList.removeAt(index)
                }
                if (index == -1) {
                    break
                }
            }

            return rectList.toTypedArray()
        }

        /**
         * Comparisons are strict, so rects that only touch, such as right=10 against left=10, are
         * not merged.
         */
        private fun isRectangleOverlap(current: Rect, other: Rect): Boolean {
            return (current.left < other.right &&
                    other.left < current.right &&
                    current.top < other.bottom &&
                    other.top < current.bottom)
        }

        fun createAnalyzer(source: Bitmap): PhotoAnalyzer {
            // The size is set here and not in the constructor; generateBgBitmap uses it to size
            // its output, and a zero size would make createBitmap fail.
            val analyzer = nativeCreate(source)
            analyzer.mWidth = source.width
            analyzer.mHeight = source.height
            return analyzer
        }
    }

    private var mRecycled: Boolean = false

    /**
     * One text block, with rect being its region in the source image; bitmap is filled by
     * generateBgBitmap and cleared again once drawn.
     */
    data class AnalyzerStub(
        var bitmap: Bitmap?,
        /**
         * 所在原图的rect
         */
        val rect: Rect,
        /**
         * 文本块四个角的坐标，这四个角的坐标是原始图像中的坐标。使顺时针顺序
         */
        val blockCorners: List<Point>,

        /**
         * 线的坐标，这些坐标是原始图像中的坐标。使顺时针顺序，文本块里面的所有线
         */
        val linePoints: List<Array<Point>>
    )

    /**
     * Set only by createAnalyzer.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    /**
     * 获取将获得用于翻译的区域，可以自由保存为bitmap
     */
    fun generateBgBitmap(stubs: Array<AnalyzerStub>): Bitmap {
        if (mRecycled) {
            throw IllegalStateException("analyzer has been recycled")
        }

        // runBlocking holds the caller until every stub is done, while the async blocks on
        // Dispatchers.Default may call nativeGenBitmap concurrently on the same handle.
        return runBlocking {
            val deferredStubs = stubs.map { stub ->
                async(Dispatchers.Default) {
                    //rect是原始图像上的坐标，需要转换为block上的坐标
                    //linepoints是原始图像上的坐标，需要转换为block上的坐标
                    //将这些坐标进行转换
                    val linePoints = ArrayList<Array<Point>>()
                    stub.linePoints.forEach { linePoint ->
                        // Shifts from original-image coordinates to the block's own origin into new
                        // points (the OCR result keeps its own for a later render); with
                        // rect.left=100, x=120 becomes 20, and x=95 becomes 0.
                        val newLinePoint = linePoint.map {
                            Point(Math.max(it.x - stub.rect.left, 0), Math.max(it.y - stub.rect.top, 0))
                        }.toTypedArray()
                        linePoints.add(newLinePoint)
                    }
                    val blockCorner = ArrayList<Point>()
                    // Corners get the same shift and clamp to zero as the line points.
                    stub.blockCorners.forEach { point ->
                        blockCorner.add(
                            Point(
                                Math.max(point.x - stub.rect.left, 0),
                                Math.max(point.y - stub.rect.top, 0)
                            )
                        )
                    }
                    // The stub object itself is updated, so the caller's stub holds this bitmap
                    // until it is cleared after drawing.
                    stub.bitmap = nativeGenBitmap(
                        mNativePtr,
                        stub.rect,
                        blockCorner.toTypedArray(),
                        linePoints.toTypedArray()
                    )
                    stub
                }
            }
            val processedStubs = deferredStubs.awaitAll()
            // The output matches the source size and starts transparent, so areas outside every
            // stub stay empty.
            val resultBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)
            processedStubs.forEach {
                // A stub whose native result was null is skipped and its area stays transparent.
                if (it.bitmap == null) {
                    return@forEach
                }
                // With a null source rect, the whole block bitmap is scaled into stub.rect, so its
                // size need not match the rect.
                canvas.drawBitmap(it.bitmap!!, null, it.rect, null)
                // The stub's reference is dropped once the block has been painted.
                it.bitmap = null
            }
            resultBitmap
        }
    }

    fun recycle() {
        // The flag frees the native handle only once, so repeated calls do nothing.
        if (!mRecycled) {
            nativeRecycle(mNativePtr)
            mRecycled = true
        }
    }

}
